/*
 * Grid adapter that shows one cell per key/value pair: the value becomes the cell's label and the
 * key picks the icon drawn behind it. The layout, view ids and drawables are looked up by resource
 * name through WelrizoGetView on each bind. Views inside a cell are fetched through
 * BaseViewHolder. The list is held by reference, so later changes to it show only after the
 * adapter is told its data changed.
 */
package com.welrizo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrizo.entity.KeyValuePair;
import com.welrizo.view.WelrizoGetView;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	/**
	 * Used to inflate cells and to resolve resource names to ids.
	 */
	private Context mContext;
	/**
	 * Kept by reference, not copied. getCount and getView read it directly, so a null list fails
	 * on the first count.
	 */
	private List<KeyValuePair> mList;

	public MyGridAdapter(Context context, List<KeyValuePair> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// One cell per pair; an empty list gives an empty grid.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, e.g. 2 for the third cell; the pair is
		// reached through mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled cell is given. Passing parent with attachToRoot false
		// applies the grid's layout params without adding the cell to the grid here.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					WelrizoGetView.findLayoutIdByName(mContext, "grid_item"),
					parent, false);
		}
		// Resolved on every bind, whether the cell is new or recycled.
		TextView tv = BaseViewHolder.get(convertView,
				WelrizoGetView.findViewIdByName(mContext, "tv_item"));
		ImageView iv = BaseViewHolder.get(convertView,
				WelrizoGetView.findViewIdByName(mContext, "iv_item"));
		// Position must be within 0..getCount()-1, which the grid guarantees when asking for
		// views.
		KeyValuePair kv = mList.get(position);

		String value = kv.getValue();
		Log.d("123", value.length() + "....");
		// Values longer than 15 characters get a 12dp size over their full length. For example, a
		// 16-character value is shrunk, while a 15-character one keeps the layout's size. The true
		// argument makes 12 a dip value, not pixels.
		if (value.length() > 15) {
			SpannableString ss = new SpannableString(value);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);

			ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Wrapping in SpannedString stores an immutable copy of the styled text in the view.
			tv.setText(new SpannedString(ss));
		} else {
			// Setting plain text also drops any size span left from the cell's earlier use.
			tv.setText(value);
		}

		// Keys are matched exactly and case-sensitively by an if/else chain, so only the first
		// matching branch sets the icon. A null key fails every equals test. A key with no branch
		// leaves the view's background unchanged.
		String key = kv.getKey();
		// 汉化mycard
		if ("Google".equals(key)) {
			// Each branch resolves a drawable by name at bind time and sets it as the image view's
			// background, not its image.
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_googleplay_01"));
		} else if ("MycardIngame_mobile_DJ".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mycard_01"));
		} else if ("MycardMember_mobile_DJ".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardmerber_01"));
		} else if ("MycardCreditCard_mobile_DJ".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardcreditcard_01"));
		} else if ("MycardPHONE_mobile_DJ".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardnew_01"));
		} else if ("MycardADSL_mobile_DJ".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycard_asdl_01"));
		}
		// mycard
		else if ("MycardIngame_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mycard_01"));
		} else if ("Mol".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mol_o_02"));
		}
		else if ("Paypal_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "paypal_01"));
		} else if ("GashATM_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_atm_01"));
		} else if ("GashPHONE_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_phone_01"));
		} else if ("Gash_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_gash_01"));
		} else if ("Mol_pin".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mol_p_01"));
		} else if ("MycardIngame_mobile".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mycard_01"));
		} else if ("psms".equals(key)) {
			// The short lowercase keys from here on name single payment methods and each map to
			// one drawable.
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "logo_easy2pay_payment_th_border_1"));
		} else if ("linepay".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "linepay_1"));
		} else if ("mpay".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mpay_logo_1"));
		} else if ("molpoints".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payment_molpointscard_1"));
		} else if ("dtachappy".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payment_happy_1"));
		} else if ("truemoney".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payment_truemoney_1"));
		} else if ("12call".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mol_icon_12call_1"));
		} else if ("MycardIngame_mobile_TW".equals(key)) {
			// Keys ending in _TW pick drawables ending in _tw_01 rather than the plain _01
			// variants, e.g. the in-game card key here versus the unsuffixed one above.
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "tu_mycard_tw_01"));
		} else if ("MycardADSL_mobile_TW".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycard_asdl_tw_01"));
		} else if ("MycardMember_mobile_TW".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardmerber_tw_01"));
		} else if ("MycardCreditCard_mobile_TW".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardcreditcard_tw_01"));
		} else if ("MycardPhone_mobile_TW".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "mycardnew_tw_01"));
		}
		// bluepay frame
		else if ("BluePay_sdksms".equals(key)) {
			// Several keys in this group share a drawable: both SMS keys use the web SMS image,
			// and the webBank and sdkBank keys use the same bank image.
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_web_sms"));
		} else if ("BluePay_linePay".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_linepay"));
		} else if ("BluePay_websms".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_web_sms"));
		} else if ("BluePay_webCard".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_web_cashcard"));
		} else if ("BluePay_sdkCard_blueCoin".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdk_bluecoins"));
		} else if ("BluePay_sdkCard_12call".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdk_onetwocall"));
		} else if ("BluePay_sdkCard_trueMoney".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdk_truemoney"));
		} else if ("BluePay_sdkCard_datc".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdk_dtac"));
		} else if ("BluePay_webBank".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdkbank"));
		} else if ("BluePay_sdkCard_mogplay".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdkcard_mogplay"));
		} else if ("BluePay_sdkCard_gameOn".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdkcard_gameon"));
		} else if ("BluePay_offline_OTC".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_offline_otc"));
		} else if ("BluePay_offline_ATM".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_offline_atm"));
		} else if ("BluePay_sdkBank".equals(key)) {
			iv.setBackgroundResource(WelrizoGetView.findDrawableIdByName(
					mContext, "payway_bluepay_sdkbank"));
		}

		// Returns the recycled view when one was passed in, so cells are reused rather than
		// re-inflated.
		return convertView;
	}

}
