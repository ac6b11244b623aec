/*
 * Assigns ContactInfoActivity's view fields from views found by id in its layout, and clears them
 * again on unbind. ButterKnife.bind in ContactInfoActivity.onCreate creates it, and the activity
 * keeps it as mUnBinder.
 */
package net.drarorel.okms.pages.txl.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.drarorel.okms.R;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  private ContactInfoActivity target;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run.
   */
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is not in the layout
    // or the view has another type.
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.contact_info_header_imageView, "field 'headerImage'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.contact_info_name_textView, "field 'nameTV'", TextView.class);
    target.usernameTV = Utils.findRequiredViewAsType(source, R.id.contact_info_usernameText, "field 'usernameTV'", TextView.class);
    target.postionTV = Utils.findRequiredViewAsType(source, R.id.contact_info_postionText, "field 'postionTV'", TextView.class);
    target.photoTV = Utils.findRequiredViewAsType(source, R.id.contact_info_phoneeText, "field 'photoTV'", TextView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.contact_info_addBtn, "field 'addBtn'", Button.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.contact_info_sendBtn, "field 'sendBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ContactInfoActivity target = this.target;
    // A second unbind throws rather than passing silently, and target is nulled before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImage = null;
    target.nameTV = null;
    target.usernameTV = null;
    target.postionTV = null;
    target.photoTV = null;
    target.addBtn = null;
    target.sendBtn = null;
  }
}
