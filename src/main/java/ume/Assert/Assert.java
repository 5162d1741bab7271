/*
 * Throws a RuntimeException with the message whenever the condition is false.
 */
package ume.Assert;

public class Assert {
  private Assert(){}

  public static void assertTrue(String message, boolean expression) {
    if(!expression) {
      throw new RuntimeException(message);
    }
  }
}
