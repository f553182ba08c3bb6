/*
 * Shows a read-only, paged history of one cached instant-messaging conversation. start passes the
 * conversation id as an extra, and onCreate reads it, builds the list and pull-to-refresh frame,
 * then loads the first page. Each later pull-down asks for the page older than the stored
 * oldestMessage and appends it to both the messages list and the adapter. Pulling is turned off
 * once a page comes back short or empty, and loadMessages and its callbacks share all of this
 * state.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import im.im.data.bean.ImMsgBean;
import im.im.data.cache.ConvCache;
import im.ui.adapter.ChattingAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ChattingHistoryActivity extends BaseTitleBarResizeAppCompatActivity {
	// common
	RecyclerView messageList;
	PtrClassicFrameLayout refreshLayout;

	// adapter
	private LinearLayoutManager layoutManager;
	private ChattingAdapter adapter;

	// data
	private final List<ImMsgBean> messages = new ArrayList<ImMsgBean>();
	/**
	 * Anchor for the next older-page query, taken from the first element of each non-empty result;
	 * a non-first load needs it set.
	 */
	private AVIMMessage oldestMessage;
	private String convId;
	/**
	 * The first load asks for 3 messages and each later pull for 10; any result shorter than the
	 * size it asked for ends paging.
	 */
	private int pageSize = 10;
	private int initialPageSize = 3;
	private boolean isFirstLoad = true, hasMore = true;

	public static void start(Activity context, String convId) {
		Intent intent = new Intent();
		intent.setClass(context, ChattingHistoryActivity.class);
		intent.putExtra("convid", convId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			convId = getIntent().getStringExtra("convid");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs even if reading the extra throws, so a missing or empty id
			// closes the screen before any layout is inflated.
			if (TextUtils.isEmpty(convId)) {
				finish();
				return;
			}
		}

		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_chatting_history);
		ButterKnife.inject(this);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.common_chatting_history));

		setupViews();
		loadMessages();
	}

	private void setupViews() {
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setStackFromEnd(true);
		// reverseLayout makes adapter positions run from the bottom of the list upward.
		layoutManager.setReverseLayout(true);
		messageList.setLayoutManager(layoutManager);
		messageList.setHasFixedSize(true);

		adapter = new ChattingAdapter(this);
		adapter.configureRecycledViewPool(messageList);
		messageList.setAdapter(adapter);
		
		// setup views
		refreshLayout.setEnabledNextPtrAtOnce(true);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// setHasMore(false) also disables the frame, so pulls normally stop before
				// reaching here once history runs out.
				if (hasMore)
					loadMessages();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	private void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		if (hasMore)
			refreshLayout.setEnabled(true);
		else
			refreshLayout.setEnabled(false);
	}

	public void loadMessages() {
		// A conversation missing from ConvCache queries nothing; the else branch only stops the
		// spinner.
		final AVIMConversation conversation = ConvCache.getConversation(convId);
		if (conversation != null) {
			if (isFirstLoad) {
				conversation.queryMessages(initialPageSize,
						new AVIMMessagesQueryCallback() {
							@Override
							public void done(List<AVIMMessage> msgs,
									AVIMException e) {
								// The spinner stops for every outcome; on an error or null list
								// nothing changes and isFirstLoad stays true, so the next pull
								// repeats the first-page query.
								refreshLayout.refreshComplete();
								if (e == null && msgs != null) {
									isFirstLoad = false;
									if (msgs.size() == 0) {
										setHasMore(false);
									} else {
										// Example: asking for 3 and getting 2 turns paging off,
										// yet those 2 messages are still shown.
										if (msgs.size() < initialPageSize) {
											setHasMore(false);
										}
										for (AVIMMessage message : msgs) {
											messages.add(ImMsgBean
													.ofMessage((AVIMTypedMessage) message));
										}
										oldestMessage = msgs.get(0);
										// messages started empty, so here it holds only this page
										// and each message reaches the adapter once.
										adapter.addMessages(messages);
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
			} else {
				// Asks for up to pageSize messages older than the anchor, identified by its id and
				// timestamp.
				conversation.queryMessages(oldestMessage.getMessageId(),
						oldestMessage.getTimestamp(), pageSize,
						new AVIMMessagesQueryCallback() {
							@Override
							public void done(List<AVIMMessage> msgs,
									AVIMException e) {
								refreshLayout.refreshComplete();
								if (e == null && msgs != null) {
									if (msgs.size() == 0) {
										setHasMore(false);
									} else {
										if (msgs.size() < pageSize) {
											setHasMore(false);
										}
										oldestMessage = msgs.get(0);
										List<ImMsgBean> page = new ArrayList<ImMsgBean>();
										for (AVIMMessage message : msgs) {
											page.add(ImMsgBean
													.ofMessage((AVIMTypedMessage) message));
										}
										// Building the page separately lets the adapter receive
										// only the new messages while messages keeps the full
										// history.
										messages.addAll(page);
										adapter.addMessages(page);
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
			}
		} else {
			refreshLayout.refreshComplete();
		}
	}
}
