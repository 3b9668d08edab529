/*
 * Holds the icon, title, subtitle and checkbox views of one checkable caption list item, looked up
 * by id in initHolder. createCreator returns a ViewCreator that names this item's layout and wraps
 * each item view in a new holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;

public class CheckableCaptionHolder extends ViewHolderBase {
private ImageView icon;
private TextView title;
private TextView subtitle;
private CheckBox checkBox;
public CheckableCaptionHolder(View view) {
 super(view);
}

@Override
protected void initHolder(View view) {
 // findViewById returns null for an id missing from the layout, so the matching getter would then
 // return null.
 icon = (ImageView) view.findViewById(R.id.item_image);
 title = (TextView) view.findViewById(R.id.item_title);
 subtitle = (TextView) view.findViewById(R.id.item_subtitle);
 checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
}

public static ViewCreator createCreator(Context context) {
 return new ViewCreator(context) {
  @Override
  protected int getHolderViewResourceId() {
   return R.layout.layout_checkable_caption_item;
  }

  @Override
  protected ViewHolderBase getNewHolderInstance(View itemView) {
   return new CheckableCaptionHolder(itemView);
  }
 };
}

public ImageView getIcon() {
 return icon;
}

public TextView getTitle() {
 return title;
}

public CheckBox getCheckBox() {
 return checkBox;
}

public TextView getSubtitle() {
 return subtitle;
}
}
