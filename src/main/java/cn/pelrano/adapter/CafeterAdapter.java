/*
 * Shows one row per booking entry, built from parallel string columns and one bitmap column, and
 * orders entries with a head bitmap ahead of those without. The constructor turns each column
 * index into a UserBean and fixes the display order in userList. getView binds a recycled row to
 * userList at that position. Clicks on the head or row of an entry with a bitmap open the details
 * activity for its bookId. The phone button either dials a single number or hands both numbers to
 * a choice dialog.
 */
package cn.pelrano.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrano.activity.CafeteriaDetailsPageActivity;
import cn.pelrano.activity.R;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.bean.UserBean;
import cn.pelrano.common.CommonMethd;
import cn.pelrano.dialog.ChoisePhoneDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 点餐详情适配器
 * 
 */
public class CafeterAdapter extends BaseAdapter {
	// 定义视图、布局、数据集合
	private Context context;
	/**
	 * The single Intent reused by every row's click handlers; each click resets its target class
	 * and overwrites the "bookId" extra before starting the activity.
	 */
	private Intent intent;
	/**
	 * Parallel columns indexed by entry: 0 name, 1 plane number, 2 phone number, 3 address, 4 id.
	 * Column 0 sets the entry count, so every other column needs at least as many items.
	 */
	private List<List<String>> cafeteriaStringList;// 存放数据
	/**
	 * One string list per entry in display order. It collects the numbers shown in that row and
	 * goes, with the position, to the choice dialog.
	 */
	private List<List<String>> list = new ArrayList<List<String>>();
	/**
	 * Display order: every entry with a head bitmap, then every entry without one, each group
	 * keeping its input order.
	 */
	private List<UserBean> userList = new ArrayList<UserBean>();
	private List<UserBean> haveImgList = new ArrayList<UserBean>();
	private List<UserBean> notHaveImgList = new ArrayList<UserBean>();
	/**
	 * Receives the numeric bookId of the entry clicked last.
	 */
	private GetAreasApplication application;

	// 构造方法：带图片的条目排在前面，无图片的排在后面
	public CafeterAdapter(List<List<String>> cafeteriaStringList,
			List<List<Bitmap>> cafeteriaBitmapList, Context context) {
		this.cafeteriaStringList = cafeteriaStringList;
		this.context = context;
		application = (GetAreasApplication) context.getApplicationContext();
		intent = new Intent();
		list.clear();
		haveImgList.clear();
		notHaveImgList.clear();
		userList.clear();
		// Only column 0 of the bitmap list is read. Example: head bitmaps [null, b1, null, b2] put
		// entries 1 and 3 in haveImgList and 0 and 2 in notHaveImgList, so userList holds 1, 3, 0,
		// 2.
		for (int i = 0; i < cafeteriaStringList.get(0).size(); i++) {
			list.add(new ArrayList<String>());
			UserBean user = new UserBean();
			user.setBookId(cafeteriaStringList.get(4).get(i));
			user.setBookName(cafeteriaStringList.get(0).get(i));
			user.setBookPlaneNum(cafeteriaStringList.get(1).get(i));
			user.setBookPhoneNum(cafeteriaStringList.get(2).get(i));
			user.setBookAddress(cafeteriaStringList.get(3).get(i));
			user.setBookHead(cafeteriaBitmapList.get(0).get(i));
			// The null test on the bitmap alone picks the group; the bitmap is stored as the head
			// either way, so entries without a picture keep a null head.
			if (cafeteriaBitmapList.get(0).get(i) != null) {
				haveImgList.add(user);
			} else {
				notHaveImgList.add(user);
			}
		}
		for (int i = 0; i < haveImgList.size(); i++) {
			userList.add(haveImgList.get(i));
		}
		for (int i = 0; i < notHaveImgList.size(); i++) {
			userList.add(notHaveImgList.get(i));
		}
	}

	/**
	 * 获取数组总数
	 */
	@Override
	public int getCount() {
		// The count comes from column 0, the same bound the constructor looped over to fill
		// userList.
		return cafeteriaStringList.get(0).size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so rows can't be looked up
		// through the adapter; getView reads userList directly.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/**
	 * 列表项控件
	 */
	class MyFriendList {
		/**
		 * Row holder kept in each row's tag, so a recycled row skips the findViewById lookups.
		 */
		TextView tvTitle, tvPhoneNum, tvPlaneNum, tvTelAddress,
				tvCafeteriaitemTel, tvCafeteriaItemAddress;
		ImageButton ibCafeteriaItemHead, ibCafeteriaItemPhone;
		RelativeLayout rl, rlBottom;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyFriendList myFriendList;
		// A new row is inflated and its holder cached; a recycled row reuses the tag. Because rows
		// are recycled, each visibility and listener below is set in both branches; otherwise a
		// row would keep the state of the entry it last showed.
		if (convertView == null) {
			myFriendList = new MyFriendList();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cafeteria_listitem, null);
			myFriendList.tvTitle = (TextView) convertView
					.findViewById(R.id.cafeteria_item_title);
			myFriendList.tvPhoneNum = (TextView) convertView
					.findViewById(R.id.tel_phone_num_tv);
			myFriendList.tvPlaneNum = (TextView) convertView
					.findViewById(R.id.tel_plane_num_tv);
			myFriendList.tvTelAddress = (TextView) convertView
					.findViewById(R.id.tel_address_word_tv);
			myFriendList.tvCafeteriaitemTel = (TextView) convertView
					.findViewById(R.id.cafeteria_item_tel_tv);
			myFriendList.tvCafeteriaItemAddress = (TextView) convertView
					.findViewById(R.id.cafeteria_item_address_tv);
			myFriendList.rl = (RelativeLayout) convertView
					.findViewById(R.id.cafeteria_item_rl);
			myFriendList.ibCafeteriaItemHead = (ImageButton) convertView
					.findViewById(R.id.cafeteria_item_head_imgbtn);
			myFriendList.ibCafeteriaItemPhone = (ImageButton) convertView
					.findViewById(R.id.cafeteria_item_phone_imgbtn);
			myFriendList.rlBottom = (RelativeLayout) convertView
					.findViewById(R.id.bottom_rl);
			convertView.setTag(myFriendList);
		} else {
			myFriendList = (MyFriendList) convertView.getTag();
		}
		if (position < userList.size()) {
			myFriendList.tvTitle
					.setText(userList.get(position).bookName.toString());
			myFriendList.tvPhoneNum.setText(userList.get(position).bookPhoneNum
					.toString());
			myFriendList.tvPlaneNum
					.setText(userList.get(position).bookPlaneNum.toString());
			myFriendList.tvTelAddress.setText(userList.get(position).bookAddress
					.toString());

			// An empty landline hides its text view.
			if ("".equals(userList.get(position).getBookPlaneNum())) {
				myFriendList.tvPlaneNum.setVisibility(View.GONE);
			} else {
				myFriendList.tvPlaneNum.setVisibility(View.VISIBLE);
			}
			if (userList.get(position).getBookHead() != null) {
				// Clears the layout background so only the scaled bitmap is drawn.
				myFriendList.ibCafeteriaItemHead.setBackgroundResource(0);
				myFriendList.ibCafeteriaItemHead.setVisibility(View.VISIBLE);
				myFriendList.ibCafeteriaItemHead
						.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 将头像缩放为 150x150
				Bitmap bitmap = userList.get(position).getBookHead();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int newWidth = 150;
				int newHeight = 150;
				// The float cast keeps the ratio from truncating to 0. Example: a 300x200 head
				// gives scales 0.5 and 0.75, so the result is 150x150 and the aspect ratio is not
				// kept.
				float scaleWidth = (float) newWidth / width;
				float scaleHeight = (float) newHeight / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// createBitmap returns a scaled copy for display; the head in userList keeps its
				// size and is scaled again on every bind.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
				myFriendList.ibCafeteriaItemHead.setImageBitmap(bitmap);
				myFriendList.rlBottom.setVisibility(View.VISIBLE);
				// A head click stores the id in the application field and through
				// CommonMethd.setValue under "bookId". Integer.valueOf throws
				// NumberFormatException if the id isn't numeric.
				myFriendList.ibCafeteriaItemHead
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								intent.setClass(context,
										CafeteriaDetailsPageActivity.class);
								intent.putExtra("bookId", userList.get(position)
										.getBookId());
								application.bookId = Integer
										.valueOf(userList.get(position)
												.getBookId());
								CommonMethd.setValue(context, "bookId",
										application.bookId + "");
								context.startActivity(intent);
							}
						});

				// A row click does the same as a head click, except it doesn't call
				// CommonMethd.setValue.
				myFriendList.rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent.setClass(context,
								CafeteriaDetailsPageActivity.class);
						intent.putExtra("bookId", userList.get(position)
								.getBookId());
						application.bookId = Integer.valueOf(userList.get(
								position).getBookId());
						context.startActivity(intent);
					}
				});
			} else {
				// The no-op listeners replace any a recycled row still carries, so tapping an
				// entry without a picture does nothing.
				myFriendList.rlBottom.setVisibility(View.GONE);
				myFriendList.ibCafeteriaItemHead
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				myFriendList.rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				myFriendList.ibCafeteriaItemHead.setVisibility(View.GONE);
			}
			// The pair is appended on every bind, so binding the same position again adds another
			// pair to its list.
			list.get(position).add(myFriendList.tvPhoneNum.getText().toString());
			list.get(position)
					.add(myFriendList.tvPlaneNum.getText().toString());
			myFriendList.ibCafeteriaItemPhone
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 只有一个号码时直接拨打，两个号码都有时弹出选择对话框
							if ("".equals(myFriendList.tvPhoneNum.getText()
									.toString())) {
								// Reads the TextViews at click time, which hold the numbers last
								// bound into this row. If both are empty, the trimmed plane number
								// is empty and no call is made.
								String phone_number = myFriendList.tvPlaneNum
										.getText().toString();
								phone_number = phone_number.trim();
								if (phone_number != null
										&& !phone_number.equals("")) {
									// ACTION_CALL places the call directly rather than opening the
									// dialer, which needs the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ phone_number));
									context.startActivity(intent);
								}
							} else if ("".equals(myFriendList.tvPlaneNum
									.getText().toString())) {
								String phone_number = myFriendList.tvPhoneNum
										.getText().toString();
								phone_number = phone_number.trim();
								if (phone_number != null
										&& !phone_number.equals("")) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ phone_number));
									context.startActivity(intent);
								}
							} else {
								// Reached only when both numbers are non-empty.
								Dialog phoneDialog = new ChoisePhoneDialog(context,list,position);
								phoneDialog.show();
							}
						}
					});
		}
		return convertView;
	}
}
