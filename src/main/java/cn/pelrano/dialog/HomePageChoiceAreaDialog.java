/*
 * Shows a title-less dialog listing area names in a bundled font and returns the tapped row
 * through a MyListener. onCreate must run before any row is drawn, because it sets inflater and
 * typeface, and getView reads both. The inner adapter reads the shared areasNameList. It reuses
 * row views by keeping a MyList holder in each view's tag.
 */
package cn.pelrano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrano.activity.R;
import cn.pelrano.listener.MyListener;

import java.util.List;

/**
 * Lists areasNameList and, on a tap, reports the tapped row index with code 1 through
 * listener, then closes itself.
 */
public class HomePageChoiceAreaDialog extends Dialog{
	private LayoutInflater inflater;// 布局管理者
	private Context context;
	private Typeface typeface;
	private ListView listView;
	private MyListener listener;
	// 选择条件
	private List<String> areasNameList;

	private TextView tvChoice;

	public HomePageChoiceAreaDialog(Context context, MyListener listener,
			List<String> areasNameList) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.areasNameList = areasNameList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_province_city_dialog);
		// The font is loaded once per onCreate and shared by the heading and every row.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/font.otf");
		inflater = LayoutInflater.from(context);
		listView = (ListView) findViewById(R.id.choice_province_listView);
		tvChoice = (TextView) findViewById(R.id.choice_textView);
		tvChoice.setText("请选择地区");
		tvChoice.setTypeface(typeface);
		// The adapter is attached only after inflater and typeface are assigned, since getView
		// uses both.
		listView.setAdapter(new ChoiceProvinceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the 0-based index into areasNameList, sent as text; the third
				// row sends "2".
				listener.refreshActivity(String.valueOf(position), 1); // 执行监听器
				dismiss();
			}
		});
	}

	public class ChoiceProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// areasNameList must not be null; an empty list shows no rows.
			return areasNameList.size();
		}

		/**
		 * The click handler works from position alone, so item and id are never read.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyList myList;
			// A null convertView means a brand-new row. A recycled row already carries its MyList
			// in the tag, which saves a findViewById lookup on each scroll.
			if (convertView == null) {
				myList = new MyList();
				convertView = inflater.inflate(
						R.layout.choice_province_city_item, null);
				myList.tvTitle = (TextView) convertView
						.findViewById(R.id.item_title_tv);
				convertView.setTag(myList);
			} else {
				myList = (MyList) convertView.getTag();
			}
			// Font and text are set on every call because a recycled row may last have shown
			// another position.
			myList.tvTitle.setTypeface(typeface);
			myList.tvTitle.setText(areasNameList.get(position));
			return convertView;
		}

	}

	/**
	 * Holds the title view of one row so it is looked up only once.
	 */
	static class MyList {
		TextView tvTitle;
	}
}
