/*
 * Binds the store detail header's views to the fields of the activity's ViewHolder. It routes taps
 * on phone, chat, share, address, the event banner and the two comment rows to the holder's
 * handlers. source is the header view inflated in the activity's onCreate and passed in when the
 * ViewHolder constructor calls ButterKnife.inject(this, view), so every id below must exist in
 * that header layout, not in the activity's content view. reset nulls the same fields in the same
 * order.
 */
package com.jalveno.mallgocustomer.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.jalveno.mallgocustomer.R;

public class MGMStoreDetailActivity$ViewHolder$$ViewInjector {
    /**
     * Each step looks up one id under source, casts it to the field's type and stores it. A
     * missing id throws with the quoted description, and a view of another class fails the cast,
     * so the header layout and the holder's field types must change together.
     */
    public static void inject(ButterKnife.Finder finder, final com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity.ViewHolder target, Object source) {
        View view;
        // The horizontal list bound first holds the coupon cards once the activity's coupon
        // request returns.
        view = finder.findRequiredView(source, R.id.hlistview, "field 'hlistview'");
        target.hlistview = (com.jalveno.mallgocustomer.view.HorizontalListView) view;
        view = finder.findRequiredView(source, R.id.txt_store_name, "field 'mTxtStoreName'");
        target.mTxtStoreName = (android.widget.TextView) view;
        // The store image also opens the image gallery; the activity attaches that listener itself
        // after the store loads, so no handler is named here.
        view = finder.findRequiredView(source, R.id.network_imageview_store_image, "field 'mNetworkImageviewStoreImage'");
        target.mNetworkImageviewStoreImage = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.text_new_store_label, "field 'mTextviewNewStoreLabel'");
        target.mTextviewNewStoreLabel = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.textview_store_business_hours, "field 'mTextviewStoreBusinessHours'");
        target.mTextviewStoreBusinessHours = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.textview_store_phone, "field 'mTextviewStorePhone' and method 'onClickByCall'");
        target.mTextviewStorePhone = (android.widget.TextView) view;
        // The phone text is both shown and tappable; onClickByCall opens a dial prompt only when
        // the store's phone is not empty.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByCall();
                    }
                });
        view = finder.findRequiredView(source, R.id.textview_contacts_seller, "field 'mTextviewContactsSeller' and method 'onClickByContactsSeller'");
        target.mTextviewContactsSeller = (android.widget.TextView) view;
        // Like the other click bindings this one is debounced, and onClickByContactsSeller does
        // nothing until the activity has a store.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByContactsSeller();
                    }
                });
        view = finder.findRequiredView(source, R.id.textview_share_store, "field 'mTextviewShareStore' and method 'onClickShare'");
        target.mTextviewShareStore = (android.widget.TextView) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        // Unlike the other click handlers, onClickShare takes the clicked view, so
                        // p0 is passed on; the handler's body does not read it.
                        target.onClickShare(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.imageview_location_ic, "field 'mImageviewLocationIc'");
        target.mImageviewLocationIc = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.textview_store_address, "field 'mTextviewStoreAddress'");
        target.mTextviewStoreAddress = (android.widget.TextView) view;
        // The whole address row, not only the address text, is the tap target that opens the map
        // screen.
        view = finder.findRequiredView(source, R.id.layout_store_address, "field 'mLayoutStoreAddress' and method 'onClickByStoreAddress'");
        target.mLayoutStoreAddress = (android.widget.RelativeLayout) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByStoreAddress();
                    }
                });
        view = finder.findRequiredView(source, R.id.imageview_trumpet_ic, "field 'mImageviewTrumpetIc'");
        target.mImageviewTrumpetIc = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.textview_store_trumpet_txt, "field 'mTextviewStoreTrumpetTxt'");
        target.mTextviewStoreTrumpetTxt = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_trumpet, "field 'mLayoutTrumpet' and method 'onClickGoToStoreEvent'");
        target.mLayoutTrumpet = (android.widget.RelativeLayout) view;
        // The event banner row opens the store event screen; the activity hides this row when the
        // store's activity text is null or empty.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickGoToStoreEvent();
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_no_comment_tip, "field 'mLayoutNoCommentTip'");
        target.mLayoutNoCommentTip = (android.widget.LinearLayout) view;
        // The empty-comment row and the comment summary row below both lead to the same comment
        // screen, and the activity shows only one of the two at a time, depending on whether
        // comments exist.
        view = finder.findRequiredView(source, R.id.layout_no_comment_outside, "field 'mLayoutNoCommentOutside' and method 'onClickByNoComment'");
        target.mLayoutNoCommentOutside = (android.widget.RelativeLayout) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByNoComment();
                    }
                });
        view = finder.findRequiredView(source, R.id.txt_comment_title, "field 'mTxtCommentTitle'");
        target.mTxtCommentTitle = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_comment_info_outside, "field 'mLayoutCommentInfoOutside' and method 'onClickByCommentTitle'");
        target.mLayoutCommentInfoOutside = (android.widget.RelativeLayout) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickByCommentTitle();
                    }
                });
        // The avatar, text and container here are filled from the first entry of the store's
        // comment list only.
        view = finder.findRequiredView(source, R.id.imageview_first_comment_user_pic, "field 'mImageviewFirstCommentUserPic'");
        target.mImageviewFirstCommentUserPic = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.txt_first_comment_content, "field 'mTxtFirstCommentContent'");
        target.mTxtFirstCommentContent = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_first_comment_outside, "field 'mLayoutFirstCommentOutside'");
        target.mLayoutFirstCommentOutside = (android.widget.LinearLayout) view;
        // The coupon title, arrow, check-all text and the outer container form the coupon block,
        // which the activity hides when the store lists no coupons.
        view = finder.findRequiredView(source, R.id.txt_store_coupon_title, "field 'mTxtStoreCouponTitle'");
        target.mTxtStoreCouponTitle = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.imageview_coupon_point_to_right, "field 'mImageviewCouponPointToRight'");
        target.mImageviewCouponPointToRight = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.textview_coupon_check_all, "field 'mTextviewCouponCheckAll'");
        target.mTextviewCouponCheckAll = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_coupon_title_outside, "field 'mLayoutCouponTitleOutside'");
        target.mLayoutCouponTitleOutside = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_coupon_model_outside, "field 'mLayoutCouponModelOutside'");
        target.mLayoutCouponModelOutside = (android.widget.LinearLayout) view;
        // These views make up the category tab row inside the header. The activity mirrors them in
        // a copy bar that appears when this row scrolls under the action bar, and it links the two
        // scroll views to each other.
        view = finder.findRequiredView(source, R.id.layout_store_commodity_category, "field 'mLayoutStoreCommodityCategory'");
        target.mLayoutStoreCommodityCategory = (android.widget.LinearLayout) view;
        // The underline that changeModel slides and resizes beneath the selected tab; it shares
        // one LayoutParams object with the copy bar's divider.
        view = finder.findRequiredView(source, R.id.view_category_selected_divider, "field 'viewCategorSelectedDivider'");
        target.viewCategorSelectedDivider = view;
        view = finder.findRequiredView(source, R.id.layout_store_commodity_category_outside, "field 'mLayoutStoreCommodityCategoryOutside'");
        target.mLayoutStoreCommodityCategoryOutside = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.scrollview_category_bar, "field 'mScrollviewCategoryBar'");
        target.mScrollviewCategoryBar = (com.jalveno.mallgocustomer.view.SynchHorizonScrollView) view;
        // Shows how many store images there are, with a null image list counted as 0.
        view = finder.findRequiredView(source, R.id.textview_store_image_count, "field 'mTextviewStoreImageCount'");
        target.mTextviewStoreImageCount = (android.widget.TextView) view;
        // The two outline views are shown only in the no-comment state and hidden when a first
        // comment is displayed.
        view = finder.findRequiredView(source, R.id.view_no_comment_top_outline, "field 'mViewNoCommentTopOutline'");
        target.mViewNoCommentTopOutline = view;
        view = finder.findRequiredView(source, R.id.view_no_comment_bottom_outline, "field 'mViewNoCommentBottomOutline'");
        target.mViewNoCommentBottomOutline = view;
    }

    /**
     * Clears each field bound by inject. Click listeners attached to the views are left in place.
     */
    public static void reset(com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity.ViewHolder target) {
        target.hlistview = null;
        target.mTxtStoreName = null;
        target.mNetworkImageviewStoreImage = null;
        target.mTextviewNewStoreLabel = null;
        target.mTextviewStoreBusinessHours = null;
        target.mTextviewStorePhone = null;
        target.mTextviewContactsSeller = null;
        target.mTextviewShareStore = null;
        target.mImageviewLocationIc = null;
        target.mTextviewStoreAddress = null;
        target.mLayoutStoreAddress = null;
        target.mImageviewTrumpetIc = null;
        target.mTextviewStoreTrumpetTxt = null;
        target.mLayoutTrumpet = null;
        target.mLayoutNoCommentTip = null;
        target.mLayoutNoCommentOutside = null;
        target.mTxtCommentTitle = null;
        target.mLayoutCommentInfoOutside = null;
        target.mImageviewFirstCommentUserPic = null;
        target.mTxtFirstCommentContent = null;
        target.mLayoutFirstCommentOutside = null;
        target.mTxtStoreCouponTitle = null;
        target.mImageviewCouponPointToRight = null;
        target.mTextviewCouponCheckAll = null;
        target.mLayoutCouponTitleOutside = null;
        target.mLayoutCouponModelOutside = null;
        target.mLayoutStoreCommodityCategory = null;
        target.viewCategorSelectedDivider = null;
        target.mLayoutStoreCommodityCategoryOutside = null;
        target.mScrollviewCategoryBar = null;
        target.mTextviewStoreImageCount = null;
        target.mViewNoCommentTopOutline = null;
        target.mViewNoCommentBottomOutline = null;
    }
}
