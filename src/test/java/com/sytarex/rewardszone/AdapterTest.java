/*
 * Checks that the voucher, favourite-brand and redeemed list adapters reset a row's picture when a
 * recycled row is bound to an item without an image URL. Each adapter is fed two items parsed from
 * a small JSON string by its DAO, then the shared helper binds both into one row.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DAO.RedeemDAO;
import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.adapter.BrandsListAdapter;
import com.sytarex.rewardszone.adapter.RedeemListAdapter;
import com.sytarex.rewardszone.adapter.VouchersListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The list rows of the voucher, favourite-brand and redeemed lists when a row is recycled. */
public class AdapterTest extends AppTestBase {

	/** Shows a picture in the row made for item 0, then binds item 1 (no image URL) into that row. */
	private void assertRecycledRowShowsNoImage(ArrayAdapter<?> adapter, int imageId) {
		FrameLayout parent = new FrameLayout(app);
		// Passing null as the convert view makes the adapter inflate a new row for item 0.
		View row = adapter.getView(0, null, parent);
		ImageView image = (ImageView) row.findViewById(imageId);
		image.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Passing the same row as the convert view makes the adapter reuse it for item 1.
		adapter.getView(1, row, parent);
		// The drawable must come from the no_image resource and not be the bitmap left from item
		// 0.
		assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecycledRowWithoutImageUrlShowsNoImageInsteadOfThePreviousOne() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The image URL points at the local backend, because Base_Url has already been redirected
		// in AppTestBase.
		String url = BaseActivity.Base_Url.replace("/api/", "/images/cat_dining.png");
		// The JSON uses single quotes, which the org.json parser accepts. Item 0 has an image URL
		// and item 1 an empty one.
		assertRecycledRowShowsNoImage(new VouchersListAdapter(screen, R.layout.listitem_vouchers, new VoucherDAO(app)
				.parseVoucher("{'partner':[{'vImage':'" + url + "'},{'vImage':''}]}").get(0).getVoucherItemDTOs()),
				R.id.iv_listitem_vouchers);
		assertRecycledRowShowsNoImage(new BrandsListAdapter(screen, R.layout.listitem_brands, new PartnerDAO(app)
				.parsePartnerAll("{'BrandData':[{'avatar':'" + url + "'},{'avatar':''}]}").get(0).getPartnerItemDTOs()),
				R.id.iv_listitem_brands);
		assertRecycledRowShowsNoImage(new RedeemListAdapter(screen, R.layout.listitem_redeem, new RedeemDAO(app)
				.parseCategory("{'redeem':[{'vImage':'" + url + "'},{'vImage':''}]}").get(0).getRedeemItemDTOs()),
				R.id.iv_listitem_redeem);
	}
}
