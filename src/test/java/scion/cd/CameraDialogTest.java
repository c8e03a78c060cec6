/*
 * Checks the camera control dialog on two simulated boards. On a CG7, the inner camera dialog
 * stays active until the outer dialog is disposed; after that its camera and interface handles
 * read zero and si is null. On an LG3, a dialog titled Camera Control Alert appears, and pressing
 * its button leaves the camera dialog disposed and inactive.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.lang.reflect.Field;

import org.junit.Test;

import scion.TestScene;
import scion.fg.cc.jscc_dialog;
import scion.fg.cc.jscioncc;
import scion.fg.jscionfg;

public class CameraDialogTest
{
	/**
	 * Reads a possibly private field by walking from the object's class up through its
	 * superclasses, and rethrows NoSuchFieldException only when the topmost class lacks the field
	 * as well.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
	}

	@Test
	public void cameraControlRunsUntilDisposedAndAlertsWithoutASerialInterface() throws Exception
	{
		CameraDialog d = new CameraDialog(TestScene.board(jscionfg.CG7), jscioncc.SCC_CAMERA_DAGE, null);
		d.show();
		assertTrue(d.isWindowActive());
		jscc_dialog camera_dialog = (jscc_dialog)field(d, "camera_dialog");
		TestScene.waitFor("the camera dialog", () -> camera_dialog.isActive());
		d.dispose();
		TestScene.waitFor("the listener", () -> d.isDisposed());
		assertEquals(jscc_dialog.SUCCESS, camera_dialog.getStatus());
		assertEquals(0L, field(field(d, "camera"), "handle"));
		assertEquals(0L, field(field(d, "cc_interface"), "handle"));
		assertNull(field(d, "si"));

		CameraDialog alert = new CameraDialog(TestScene.board(jscionfg.LG3), jscioncc.SCC_CAMERA_SONY, null);
		EventQueue.invokeLater(alert::show);
		TestScene.waitFor("the alert", () -> TestWin.showing(Dialog.class) != null
				&& "Camera Control Alert".equals(TestWin.showing(Dialog.class).getTitle()));
		Dialog shown = TestWin.showing(Dialog.class);
		// Presses the first component of each Panel in the alert, which the cast requires to be a
		// Button.
		for (Component c : shown.getComponents())
			if (c instanceof java.awt.Panel)
				TestWin.press((Button)((java.awt.Panel)c).getComponent(0));
		TestScene.waitFor("the alert to close", () -> !shown.isShowing());
		assertTrue(alert.isDisposed());
		assertFalse(alert.isWindowActive());
	}
}
