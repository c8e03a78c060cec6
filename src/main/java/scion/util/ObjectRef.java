package scion.util;

/**
 * Keeps the given object reachable by handing it to a thread that runs forever.
 */
public class ObjectRef {
  
  /**
   * Reference thread -- holds the object so it stays reachable.
   */
  private Thread ref_thread;
  
  public ObjectRef(Object image) {
    ref_thread = new RefThread(this, image);
    // A daemon thread, so that it does not keep the JVM from exiting.
    ref_thread.setDaemon(true);
    ref_thread.start();
  }
  
  private static class RefThread extends Thread {
    
    private Object _image;
    
    private final ObjectRef _weakRef;
    
    public RefThread(ObjectRef weakRef, Object image) {
      _weakRef = weakRef;
      _image = image;
    }
    
    /**
     * Only sleeps. The image field is held and never read.
     */
    public void run() {
      // Interruptions are ignored; the thread never ends.
      while (true) {
        try {
          do {
            Thread.sleep(5000);
          } while (true);
        } catch (InterruptedException e) {
        }
      }
    }
    
  }
  
}
