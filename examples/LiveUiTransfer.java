/*
 * main sets the image mode from the file suffix, opens the UI, applies the config and registers an
 * instance as the callback, exiting with status 1 if any of these fails, then enables, disables,
 * removes the callback and closes, in that order. ui_callback answers every message but a transfer
 * request with UI_OK. For a transfer request it reads the image size and component count,
 * transfers the full frame as shorts and writes a binary PGM or PPM header followed by one byte
 * per sample.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import scion.ui.jsfgl_image_info;
import scion.ui.jsfgl_ui;
import scion.ui.jsfgl_ui_config;
import scion.ui.jsfglive;
import scion.ui.ui_callback_processor;
import scion.util.rect;

/**
 * Takes one picture through the live-video UI library and writes it to the file named on the
 * command line: a PPM (RGB) when the name ends in .ppm, else a PGM (gray).
 */
public class LiveUiTransfer implements ui_callback_processor
{
    private final String file;

    LiveUiTransfer(String file)
    {
        this.file = file;
    }

    public int ui_callback(jsfgl_ui ui, int cbmsg, int id, Object obj, int cbmap)
    {
        if (cbmsg != cbmsg_xfer_request) return jsfglive.UI_OK;
        jsfgl_image_info info = new jsfgl_image_info();
        if (ui.get_image_info(info) != jsfglive.UI_OK) return jsfglive.UI_ERROR;
        int w = info.get_width(), h = info.get_height(), n = info.get_no_components();
        // Samples are interleaved with a row stride of w * n, so a 640x480 RGB picture needs 640 *
        // 3 * 480 = 921600 shorts.
        short[] pixels = new short[w * n * h];
        if (ui.xfer_image_short(info, info.get_type(), pixels, new rect(0, 0, w, h), w * n, h) != jsfglive.UI_OK)
            return jsfglive.UI_ERROR;
        try (OutputStream out = new FileOutputStream(file)) {
            // n == 3 picks P6 and any other count picks P5; the 255 maximum matches the single
            // byte written per sample below.
            out.write(((n == 3 ? "P6\n" : "P5\n") + w + " " + h + "\n255\n").getBytes());
            byte[] raw = new byte[pixels.length];
            // Each sample keeps only its low eight bits.
            for (int i = 0; i < raw.length; i++) raw[i] = (byte)pixels[i];
            out.write(raw);
        }
        catch (IOException e) {
            e.printStackTrace();
            return jsfglive.UI_ERROR;
        }
        System.out.println("Picture " + id + ", " + w + "x" + h + ", written to " + file);
        return jsfglive.UI_OK;
    }

    public static void main(String[] args)
    {
        jsfgl_ui ui = new jsfgl_ui();
        jsfgl_ui_config config = new jsfgl_ui_config();
        config.set_image_mode(args[0].endsWith(".ppm") ? jsfglive.rgb_image : jsfglive.gray_image);
        if (ui.open() != jsfglive.UI_OK || ui.setup_config(config, 0) != jsfglive.UI_OK
            || ui.setup_callback(new LiveUiTransfer(args[0]), null, 0) != jsfglive.UI_OK) {
            System.err.println("The live-video UI could not be opened.");
            System.exit(1);
        }
        ui.enable_ui();
        ui.disable_ui();
        ui.remove_callback();
        ui.close();
    }
}
