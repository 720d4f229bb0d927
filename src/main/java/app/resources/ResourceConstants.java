/*
 * Holds one shared int, DEFAULT_SIZE, a compile-time constant of 16.
 */
package app.resources;

public class ResourceConstants {
  public static final int DEFAULT_SIZE = 16;
}
