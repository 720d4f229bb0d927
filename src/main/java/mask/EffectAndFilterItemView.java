/*
 * A list item view that inflates a layout with a round icon, a text line and a progress bar, then
 * gives the icon and the progress bar the same square size passed to the constructor. Callers set
 * the icon from a resource id or a bitmap, and set the shown text through setters. The label
 * string is kept apart from the shown text, and getLabel reads it back as empty when unset.
 */
package mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import camera.face.app.R;

public class EffectAndFilterItemView extends LinearLayout {
 public TextView itemText;// 要显示的标签
 public CircleImageView itemIcon;// 要显示的图片
 public ProgressBar itemProgress;//进度条

 public boolean visible = true;
 public boolean loading = false;
 public int progressValue;

 public int size;

 public String label;
 public String iconUrl;

 public EffectAndFilterItemView(Context context, int size) {
  super(context);
  // size must be stored before initViews runs, because initViews reads it to size the icon and
  // progress bar.
  this.size = size;
  initViews(context);
 }

 public final void initViews(Context context) {
  LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.WRAP_CONTENT,
    LinearLayout.LayoutParams.WRAP_CONTENT);
  this.setLayoutParams(llp);

  LayoutInflater inflater = LayoutInflater.from(context);
  // With this view as root and attachToRoot true, the layout's views become children of this item,
  // and the inflater returns this item, so the lookups below find them.
  View v = inflater.inflate(R.layout.effect_and_filter_item_view, this, true);

  itemIcon = v.findViewById(R.id.item_icon);
  itemText = v.findViewById(R.id.item_text);
  itemProgress = v.findViewById(R.id.item_progress);

  // Both views get a size-by-size square, so the progress bar covers the same area as the icon.
  FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
  itemIcon.setLayoutParams(lp);

  FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(size, size);
  itemProgress.setLayoutParams(lp1);
 }

 public String getLabel() {
  // Never returns null, so callers can compare or concatenate the result without a check.
  return label == null ? "" : label;
 }

 public void setItemIcon(int iconResId) {
  itemIcon.setImageResource(iconResId);
 }
 public void setItemIconBitmap(Bitmap bitmap) {
  itemIcon.setImageBitmap(bitmap);
 }

 public void setItemText(String text) {
  itemText.setText(text);
 }
 public void setLabel(String label) {
  this.label = label;
 }

}
