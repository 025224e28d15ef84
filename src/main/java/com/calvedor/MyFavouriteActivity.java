/*
 * Lists the NewsDetails rows stored in the local database. A worker thread loads them and hands
 * them to the main thread through the handler, which builds the adapter once. The 管理/完成 toggle
 * switches the adapter's delete marks on and off. The delete button removes the marked rows,
 * reloads the table and rebuilds the rows. resultList and the adapter rows come from the same
 * query in the same order, so one list position indexes both.
 */
package com.calvedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.adapter.MyFavouriteAdapter;
import com.calvedor.afinal.FinalDb;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsDetails;
import com.calvedor.bean.NewsJingHua;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the articles NewsDetailActivity saved in "newsdetail.db", with a delete mode like
 * MyDownloadActivity's.
 */
public class MyFavouriteActivity extends BaseActivity {

	private ListView mListView;
	MyFavouriteAdapter mAdapter;
	/**
	 * The saved rows, in the same order as newsList; a row's param reopens its article.
	 */
	List<NewsDetails> resultList;
	private TextView topRight;
	private Button btnDelete;
	public static final int SET_NEWSLIST = 0;
	/**
	 * Filled once by the loader thread and given to the adapter. After a delete, the adapter
	 * receives a freshly built list instead.
	 */
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	private boolean flagShowDelete = false;
	/**
	 * Ids of the rows marked for deletion. The same list object goes to the adapter through
	 * setmIdList, and the delete button reads it.
	 */
	public ArrayList<String> idList = new ArrayList<String>();
	private FinalDb db;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// An empty table sets no adapter and no item clicks, and the top-right view gets
				// no toggle.
				if (newsList != null && newsList.size() > 0) {
					// The adapter and the toggle listener are made only once, even if this message
					// arrives again.
					if (mAdapter == null) {
						mAdapter = new MyFavouriteAdapter(MyFavouriteActivity.this, newsList);
						mAdapter.setmIdList(idList);
						topRight.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								flagShowDelete = !flagShowDelete;
								mAdapter.setmShowDelete(flagShowDelete);
								if (flagShowDelete) {
									topRight.setText("完成");
								} else {
									topRight.setText("管理");
								}
							}
						});
					}
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							NewsDetails item = resultList.get(position);
							Intent intent = new Intent(MyFavouriteActivity.this,
									NewsDetailActivity.class);
							intent.putExtra("id", item.id);
							intent.putExtra("rParam", item.param);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.myfavourite_activity, "我的收藏");
		db = FinalDb.create(this, "newsdetail.db");

		mListView = (ListView) findViewById(R.id.mListView);
		topRight = (TextView) findViewById(R.id.top_right);
		btnDelete = (Button) findViewById(R.id.btn_del);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing before the list has loaded or while no row is marked.
				if (mAdapter != null && idList.size() > 0) {
					for (NewsDetails details : resultList) {
						// Matches by article id, so every saved row whose id is marked gets
						// deleted.
						if (idList.contains(details.id)) {
							db.delete(details);
						}
					}
					idList.clear();
					// The table is re-read instead of editing resultList in place. That keeps
					// resultList in the same order as the rows given to setNewsList, so item
					// clicks still open the right article.
					resultList = db.findAll(NewsDetails.class);
					mAdapter.setNewsList(toRows(resultList));
				}
			}
		});
		new Thread(new Runnable() {
			public void run() {
				// findAll reads the database, so this runs off the main thread. The rows reach the
				// UI only through the message.
				resultList = db.findAll(NewsDetails.class);
				newsList.addAll(toRows(resultList));
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();
	}

	/**
	 * One adapter row per saved article: title, subtitle, page name and the day it was saved.
	 */
	private ArrayList<NewsJingHua> toRows(List<NewsDetails> details) {
		// One row per saved article, in the order findAll returned them. That order is what keeps
		// the positions aligned with resultList.
		ArrayList<NewsJingHua> rows = new ArrayList<NewsJingHua>();
		for (NewsDetails d : details) {
			NewsJingHua jingHua = new NewsJingHua(d.id, d.PageName, d.Title, d.IntroTitle,
					d.SubTitle, null);
			jingHua.date = d.date;
			rows.add(jingHua);
		}
		return rows;
	}
}
