/*
 * Holds int identifiers for raw resources as static final fields. All but default_curve are inline
 * compile-time constants, which the compiler copies into the classes that read them. default_curve
 * is assigned in the static initializer, so its value is read from this class at run time.
 */
package camera;

// CheckStyle.OFF: HideUtilityClassConstructor
public final class RawRes {
  public static final int blend_per_pixel_vertex_shader = 2131755009;
  public static final int blend_per_pixel_fragment_shader = 2131755008;
  public static final int per_pixel_vertex_shader = 2131755030;
  public static final int per_pixel_fragment_shader = 2131755029;
  /**
   * Left blank here; Java requires the static block below to assign it exactly once, so the class
   * won't compile if that assignment is removed.
   */
  public static final int default_curve;
  public static final int changelog = 2131755025;
  public static final int c2 = 2131755017;
  public static final int c3 = 2131755018;
  public static final int c4 = 2131755019;
  public static final int c5 = 2131755020;
  public static final int c6 = 2131755021;
  public static final int c7 = 2131755022;
  public static final int c8 = 2131755023;
  public static final int c9 = 2131755024;
  public static final int c10 = 2131755011;
  public static final int c11 = 2131755012;
  public static final int c12 = 2131755013;
  public static final int c13 = 2131755014;
  public static final int c14 = 2131755015;
  public static final int c15 = 2131755016;

  static {
    default_curve = 2131755027;
  }
}
