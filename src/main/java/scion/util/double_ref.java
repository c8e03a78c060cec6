/*
 * Mutable double holder, letting a method return a value through its argument.
 */
package scion.util;

public class double_ref {
  
  public double value;
  
  public double_ref() {
    this.value = 0;
  }
  
  public double_ref(double value) {
    this.value = value;
  }
  
} // class double_ref
