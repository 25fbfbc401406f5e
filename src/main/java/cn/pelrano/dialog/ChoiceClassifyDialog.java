/*
 * Dialog that lists strings from a caller's list and reports the index of the tapped row to a
 * MyListener. The constructor stores the listener, the list and a mode number. onCreate builds the
 * views, loads the asset font and attaches the inner adapter, which reads the same list and font
 * fields. A tap sends the position as text, together with code 4 or 5, to refreshActivity, and
 * then closes the dialog.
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

public class ChoiceClassifyDialog extends Dialog {

	private List<String> classifyTitleList;
	private LayoutInflater inflater;
	private TextView tvChoice;
	private ListView listView;
	private int num;
	private Typeface typeface;
	private MyListener listener;
	private Context context;

	public ChoiceClassifyDialog(Context context, MyListener listener, List<String> classifyTitleList, int i) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.classifyTitleList = classifyTitleList;
		// num decides which code reaches refreshActivity; only 4 and 5 lead to a callback.
		this.num = i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_province_city_dialog);
		// The font is loaded before the adapter is attached, so every row that getView draws uses
		// it.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font.otf");
		inflater = LayoutInflater.from(context);

		listView = (ListView) findViewById(R.id.choice_province_listView);
		tvChoice = (TextView) findViewById(R.id.choice_textView);
		tvChoice.setText("请选择分类");
		tvChoice.setTypeface(typeface);
		listView.setAdapter(new ChoiceClassifyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position goes out as a string: tapping the third row in mode 4 calls
				// refreshActivity("2", 4). Any other num skips the callback but still dismisses.
				if (num == 4) {
					listener.refreshActivity(String.valueOf(position), 4);
				} else if (num == 5) {
					listener.refreshActivity(String.valueOf(position), 5);
				}
				dismiss();
			}
		});
	}

	public class ChoiceClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the list given to the constructor; an empty list shows no
			// rows.
			return classifyTitleList.size();
		}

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
			MyList myList = null;
			// Rows are recycled. A row is inflated once and its TextView is cached in a MyList
			// tag, and reused rows read that tag back instead of searching the view again.
			if (convertView == null) {
				myList = new MyList();
				convertView = inflater.inflate(R.layout.choice_province_city_item, null);
				myList.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
				convertView.setTag(myList);
			} else {
				myList = (MyList) convertView.getTag();
			}
			myList.tvTitle.setTypeface(typeface);
			myList.tvTitle.setText(classifyTitleList.get(position));

			return convertView;
		}
	}

	/**
	 * Holder kept in each row's tag so getView can reach the title without a lookup.
	 */
	static class MyList {
		TextView tvTitle;
	}
}
