/*
 * Dialog that shows a caller's list of names and reports the index of the tapped row to a
 * MyListener. The mode number given to the constructor chooses both the heading text in onCreate
 * and the code, 1 to 3, sent with the index to refreshActivity. The dialog closes after any tap.
 * The inner adapter draws rows from the same list, using the asset font loaded in onCreate.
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

public class ChoiceProvinceDialog extends Dialog {

	private List<String> areasNameList;
	private LayoutInflater inflater;
	private Typeface typeface;
	private TextView tvChoice;
	private ListView listView;
	private int num;
	private Context context;
	private MyListener listener;

	public ChoiceProvinceDialog(Context context, MyListener listener, List<String> areasNameList, int i) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.areasNameList = areasNameList;
		// num is expected as 1, 2 or 3. Any other value leaves the heading as the layout sets it
		// and sends no callback.
		this.num = i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_province_city_dialog);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font.otf");
		inflater = LayoutInflater.from(context);
		listView = (ListView) findViewById(R.id.choice_province_listView);
		tvChoice = (TextView) findViewById(R.id.choice_textView);
		tvChoice.setTypeface(typeface);

		if (num == 1) {
			tvChoice.setText("选择省");
		} else if (num == 2) {
			tvChoice.setText("选择市(县)");
		} else if (num == 3) {
			tvChoice.setText("选择区");
		}

		listView.setAdapter(new ChoiceProvinceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int point, long id) {
				System.out.println(point + "----------------------point-------------------------");
				// The index goes back as text with the mode as its code, so tapping the first row
				// in mode 2 calls refreshActivity("0", 2).
				if (num == 3) {
					listener.refreshActivity(String.valueOf(point), 3);
				} else if (num == 2) {
					listener.refreshActivity(String.valueOf(point), 2);
				} else if (num == 1) {
					listener.refreshActivity(String.valueOf(point), 1);
				}
				dismiss();
			}
		});
	}

	public class ChoiceProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areasNameList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself; rows carry no other identity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyList myList = null;
			// Views are recycled. A row is inflated once with its TextView kept in a MyList tag,
			// and later reuses read that tag.
			if (convertView == null) {
				myList = new MyList();
				convertView = inflater.inflate(R.layout.choice_province_city_item, null);
				myList.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
				convertView.setTag(myList);
			} else {
				myList = (MyList) convertView.getTag();
			}
			myList.tvTitle.setText(areasNameList.get(position));
			myList.tvTitle.setTypeface(typeface);
			return convertView;
		}
	}

	/**
	 * Holder stored as each row's tag.
	 */
	static class MyList {
		TextView tvTitle;
	}
}
