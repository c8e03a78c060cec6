/*
 * Mutable long holder, letting a method return a value through its argument.
 */
package scion.util;

public class long_ref {
  
  public long value;
  
  public long_ref() {
    this.value = 0;
  }
  
  public long_ref(long value) {
    this.value = value;
  }
  
} // class long_ref
