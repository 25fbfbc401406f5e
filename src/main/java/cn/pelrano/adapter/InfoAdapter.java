/*
 * Binds a listing of text entries with up to three pictures each, from parallel string columns and
 * three bitmap columns. Each getView inflates a new row and fills its text. It shows the pictures,
 * each opening an enlarged dialog on click, or collapses the picture area when all three are
 * missing. The call button highlights the row while pressed and dials the shown number on release.
 * The context passed in must be an Activity, since the constructor casts it.
 */
package cn.pelrano.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrano.activity.R;
import cn.pelrano.dialog.ImageAmplificationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋中介的列表适配器，填充数据集合
 */
public class InfoAdapter extends BaseAdapter {
	/**
	 * The dialog made on the last tap of each picture slot; every tap creates a new one.
	 */
	private Dialog imageLeftDialog;
	private Dialog imageCenterDialog;
	private Dialog imageRightDialog;
	private Context context;
	/**
	 * String columns indexed by row: 0 title, 1 time, 2 introduction, 3 contact name, 4 phone
	 * number. Column 0 sets the row count.
	 */
	private List<List<String>> infoList;
	/**
	 * Bitmap columns 0, 1 and 2 feed the left, center and right pictures; null means no picture in
	 * that slot.
	 */
	private List<List<Bitmap>> infoBitmapList;
	/**
	 * Both lists get the row's phone number appended on every bind, so a row scrolled back into
	 * view adds it again.
	 */
	private List<String> phoneNumList = new ArrayList<String>();
	private List<String> phoneNum = new ArrayList<String>();
	private Activity activity;
	private WindowManager wm;
	
	// 列表适配器构造方法
	public InfoAdapter(List<List<String>> infoList,
			List<List<Bitmap>> infoBitmapList, Context context) {
		this.infoList = infoList;
		this.infoBitmapList = infoBitmapList;
		this.context = context;
		// Throws ClassCastException when the context isn't an Activity.
		activity=(Activity)context;
		// Supplies the display width used when the picture area collapses.
		this.wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}

	// 获取数组总数
	@Override
	public int getCount() {
		// The row count comes from column 0; each other string and bitmap column must have at
		// least that many items, or getView throws IndexOutOfBoundsException.
		return infoList.get(0).size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 列表项控件
	 */
	static class TelBookList {
		/**
		 * The holder groups the lookups for one call only; it is never stored in a tag.
		 */
		TextView tvTitle, tvTime, tvIntroduction, tvContactName, tvTel,
				tvContact;
		ImageView ivHousingTransferLeft, ivHousingTransferCenter,
				ivHousingTransferRight;
		Button btnTel;
		RelativeLayout rl, rlHead,rlbody;
		LinearLayout llImgArray;
	}

	/**
	 * 实例化控件并填充数据
	 */
	@Override
	public View getView(final int point, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so views start from layout
		// defaults and carry nothing over from another row.
		TelBookList telBookList = new TelBookList();
		View view = LayoutInflater.from(context).inflate(
				R.layout.housing_business_item, null);
		telBookList.tvTitle = (TextView) view
				.findViewById(R.id.housing_transfer_tv);
		telBookList.tvTime = (TextView) view
				.findViewById(R.id.housing_transfer_time_tv);
		telBookList.tvIntroduction = (TextView) view
				.findViewById(R.id.introduction_word_tv);
		telBookList.tvContact = (TextView) view
				.findViewById(R.id.contact_tv);
		telBookList.tvContactName = (TextView) view
				.findViewById(R.id.contact_name_tv);
		telBookList.tvTel = (TextView) view
				.findViewById(R.id.housing_phone_num_tv);
		telBookList.btnTel = (Button) view.findViewById(R.id.housing_phone_btn);
		telBookList.ivHousingTransferLeft = (ImageView) view
				.findViewById(R.id.housing_transfer_img1);
		telBookList.ivHousingTransferCenter = (ImageView) view
				.findViewById(R.id.housing_transfer_img2);
		telBookList.ivHousingTransferRight = (ImageView) view
				.findViewById(R.id.housing_transfer_img3);
		telBookList.llImgArray=(LinearLayout)view
				.findViewById(R.id.img_array_ll);
		telBookList.rlHead=(RelativeLayout)view
				.findViewById(R.id.housing_item_head_rl);
		telBookList.rlbody=(RelativeLayout)view
				.findViewById(R.id.head_rl);
		telBookList.rl = (RelativeLayout) view.findViewById(R.id.rl);
		telBookList.tvTitle.setText(infoList.get(0).get(point));
		telBookList.tvTime.setText(infoList.get(1).get(point));
		telBookList.tvIntroduction.setText(infoList.get(2).get(point));
		telBookList.tvContactName.setText(infoList.get(3).get(point));
		telBookList.tvTel.setText(infoList.get(4).get(point));
		// 三张图片都没有时隐藏图片区域并压缩头部高度
		if(infoBitmapList.get(0).get(point)==null && infoBitmapList.get(1).get(point)==null && infoBitmapList.get(2).get(point)==null){
			telBookList.ivHousingTransferLeft.setVisibility(View.GONE);
			telBookList.ivHousingTransferCenter.setVisibility(View.GONE);
			telBookList.ivHousingTransferRight.setVisibility(View.GONE);
			telBookList.llImgArray.setVisibility(View.GONE);
			// New LayoutParams carry none of the XML layout rules. Both span the display width and
			// wrap their content, which the hidden picture row no longer adds to; the fresh row is
			// not measured yet, so its own height can't be used.
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Replacing the layout params drops any XML rules that placed these layouts.
			telBookList.rlHead.setLayoutParams(lp);
			telBookList.rlbody.setLayoutParams(lp2);
		}else{
			// With at least one picture, all three slots are shown; a null slot stays visible with
			// no bitmap and a no-op click.
			telBookList.llImgArray.setVisibility(View.VISIBLE);
			telBookList.ivHousingTransferLeft.setVisibility(View.VISIBLE);
			telBookList.ivHousingTransferCenter.setVisibility(View.VISIBLE);
			telBookList.ivHousingTransferRight.setVisibility(View.VISIBLE);
			if (infoBitmapList.get(0).get(point) != null) {
				telBookList.ivHousingTransferLeft.setBackgroundResource(0);
				telBookList.ivHousingTransferLeft.setImageBitmap(infoBitmapList
						.get(0).get(point));
				telBookList.ivHousingTransferLeft
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The bitmap is read from infoBitmapList when tapped, not when
								// bound.
								imageLeftDialog=new ImageAmplificationDialog(context,infoBitmapList.get(0).get(point));
								imageLeftDialog.show();
							}
						});
			} else {
				telBookList.ivHousingTransferLeft.setBackgroundResource(0);
				telBookList.ivHousingTransferLeft.setImageBitmap(null);
				telBookList.ivHousingTransferLeft
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}
			if (infoBitmapList.get(1).get(point) != null) {
				telBookList.ivHousingTransferCenter.setBackgroundResource(0);
				telBookList.ivHousingTransferCenter
						.setImageBitmap(infoBitmapList.get(1).get(point));
				telBookList.ivHousingTransferCenter
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imageCenterDialog=new ImageAmplificationDialog(context,infoBitmapList.get(1).get(point));
								imageCenterDialog.show();
							}
						});
			} else {
				telBookList.ivHousingTransferCenter.setBackgroundResource(0);
				telBookList.ivHousingTransferCenter.setImageBitmap(null);
				telBookList.ivHousingTransferCenter
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}
			if (infoBitmapList.get(2).get(point) != null) {
				telBookList.ivHousingTransferRight.setBackgroundResource(0);
				telBookList.ivHousingTransferRight
						.setImageBitmap(infoBitmapList.get(2).get(point));
				telBookList.ivHousingTransferRight
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imageRightDialog=new ImageAmplificationDialog(context,infoBitmapList.get(2).get(point));
								imageRightDialog.show();
							}
						});
			} else {
				telBookList.ivHousingTransferRight.setBackgroundResource(0);
				telBookList.ivHousingTransferRight.setImageBitmap(null);
				telBookList.ivHousingTransferRight
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}
		}

		// The phone number is taken from the TextView just filled from column 4.
		phoneNumList.add(telBookList.tvTel.getText().toString());
		phoneNum.add(telBookList.tvTel.getText().toString());
		// The row's rl background acts as the pressed state, set by hand on touch events.
		telBookList.btnTel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					telBookList.rl.setBackgroundResource(R.drawable.left_btn_check);
					break;
				// On release the highlight clears and the trimmed number is dialed with
				// ACTION_CALL; an empty number makes no call.
				case MotionEvent.ACTION_UP:
					telBookList.rl
							.setBackgroundResource(R.drawable.left_btn_uncheck);
					String phone_number = telBookList.tvTel
							.getText().toString();
					System.out.println(phone_number
							+ "---------phone_number----------");
					if (phone_number != null) {
						phone_number = phone_number.trim();
						if (!phone_number.equals("")) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phone_number));
							context.startActivity(intent);
						}
					}
					break;
				// Other actions, such as move or cancel, change nothing.
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
		return view;
	}
}
