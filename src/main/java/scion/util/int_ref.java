/*
 * Mutable int holder, letting a method return a value through its argument.
 */
package scion.util;

public class int_ref {
  
  public int value;
  
  public int_ref() {
    this.value = 0;
  }
  
  public int_ref(int value) {
    this.value = value;
  }
  
} // class int_ref
