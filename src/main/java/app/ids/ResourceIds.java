/*
 * Holds two int constants with consecutive values, referenced by name.
 */
package app.ids;

public final class ResourceIds {
  public static final int sample_segment_3 = 2131755031;

  public static final int sketch = 2131755032;
}
