/*
 * Finds the share-code text and the header container by id in the title row's root view and stores
 * them in an OfferTitleViewHolder. unbind nulls both fields and drops the holder, and throws if it
 * is called again.
 */
package nortadex.com.frame.offer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class OfferListAdapter$OfferTitleViewHolder_ViewBinding implements Unbinder {
  private OfferListAdapter.OfferTitleViewHolder target;

  public OfferListAdapter$OfferTitleViewHolder_ViewBinding(OfferListAdapter.OfferTitleViewHolder target,
      View source) {
    this.target = target;

    target.shareCodeView = Utils.findRequiredViewAsType(source, R.id.share_code_text, "field 'shareCodeView'", TextView.class);
    // The header is kept as a plain View because the holder only uses it as the place to look up
    // the credit counter.
    target.headerContainer = Utils.findRequiredView(source, R.id.offer_list_title_item_top_container, "field 'headerContainer'");
  }

  @Override
  public void unbind() {
    OfferListAdapter.OfferTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareCodeView = null;
    target.headerContainer = null;
  }
}
