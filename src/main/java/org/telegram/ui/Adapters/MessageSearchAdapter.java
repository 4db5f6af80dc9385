/*
 * Searches messages for a query and lists the matches as DialogCell rows, with an empty stub row
 * shown when there are none. searchDialogs ignores repeated and blank queries, cancels any pending
 * run and posts a new one on Utilities.searchQueue after 300 ms. That run asks MediaDataController
 * for matching messages in the chosen dialog. Results come in through updateSearchResults, which
 * replaces the list and lowers waitingResponseCount, the counter that isSearching and getItemCount
 * read. loadMoreSearchMessages asks the same controller for more results.
 */
package org.telegram.ui.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.ui.Cells.DialogCell;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.tools.utils.ListUtils;
import org.telegram.ui.tools.utils.ViewUtils;

public class MessageSearchAdapter extends RecyclerListView.SelectionAdapter {

	private Context mContext;
	private ArrayList<MessageObject> searchResultMessages = new ArrayList<>();
	private Runnable searchRunnable;
	private String lastSearchText;
	/**
	 * A value of 2 turns off the remote search in searchDialogsInternal.
	 */
	private int needMessagesSearch;
	private int dialogsType;
	/**
	 * Set to 3 when a query is scheduled and lowered by each updateSearchResults call; exactly 3
	 * means no results have arrived yet, so getItemCount shows nothing.
	 */
	private int waitingResponseCount;
	private int lastSearchId;
	private int currentAccount = UserConfig.selectedAccount;
	private long dialogId;
	private int folderId;
	private int threadId;
	private int guidId;
	private int currentMediaType;


	public MessageSearchAdapter(Context context, int searchMesagesType, int dialogsTypeValue, int folderIdValue, int mediaType, int guidValue, int likedTypeValue)
	{
		folderId = folderIdValue;
		threadId = likedTypeValue;
		guidId = guidValue;
		currentMediaType = mediaType;
		dialogId = -1;
		mContext = context;
		needMessagesSearch = searchMesagesType;
		dialogsType = dialogsTypeValue;
	}

	public boolean isSearching(){
		return waitingResponseCount > 0;
	}


	/**
	 * Runs on searchQueue after the delay and hands the query to MediaDataController; its results
	 * come back through updateSearchResults, not through this method.
	 */
	private void searchDialogsInternal(final String query, final int searchId, final long dialogId, final long minDate) {

		this.dialogId = dialogId;
		if (needMessagesSearch == 2) {
		  return;
		}
		if (query.trim().length() == 0) {
			lastSearchId = 0;
			updateSearchResults(null);
			return;
		}
		MediaDataController.getInstance(UserConfig.selectedAccount).searchMessagesInChat(query, this.dialogId, minDate, guidId, 0, threadId, false, null, null, false);
	}

	/**
	 * Searches local history in the selected dialog (skipped when it is -1) and under firstId,
	 * appending both results on the main thread; only the second subscription publishes the list.
	 */
	private void searchLocalHistory(long selected_dialog, String query, ArrayList arrayList, long firstId){
		if(selected_dialog != -1){
			Observable
					.just(MessagesStorage.getInstance(currentAccount).localHistoryMessageSearch(query, selected_dialog))
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(list ->{
						arrayList.addAll(list);
					});
		}

		Observable.just(MessagesStorage.getInstance(currentAccount).localHistoryMessageSearch(query, firstId))
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(list -> {
			arrayList.addAll(list);
			updateSearchResults(arrayList);
		});

	}

	/**
	 * Example: after searchDialogs sets the counter to 3, the first call lowers it to 2, so
	 * getItemCount returns the real list size.
	 */
	public void updateSearchResults(ArrayList<MessageObject> arr) {
		waitingResponseCount --;
		searchResultMessages.clear();
		searchResultMessages.addAll(arr);
		notifyDataSetChanged();
	}

	public void searchDialogs(final String query, long minDate,  long selected_dialog) {
		this.dialogId = selected_dialog;
		// Repeating the last query is ignored, so retyping the same text does not restart the
		// search.
		if (query != null && query.equals(lastSearchText)) {
			return;
		}
		lastSearchText = query;

		if (searchRunnable != null) {
			Utilities.searchQueue.cancelRunnable(searchRunnable);
			searchRunnable = null;
		}
		String strTrim = query != null ? query.trim() : null;
		if (TextUtils.isEmpty(strTrim)) {
			searchResultMessages.clear();
			lastSearchId = 0;
			waitingResponseCount = 0;
			notifyDataSetChanged();
			return;
		}
		// The id goes up with each new query, and an empty query resets it to 0.
		final int searchId = ++lastSearchId;

		waitingResponseCount = 3;
		notifyDataSetChanged();

		// debounce the search request
		Utilities.searchQueue.postRunnable(searchRunnable = () -> {

			// Cleared first so that a later searchDialogs call does not try to cancel a run that
			// has already started.
			searchRunnable = null;
			searchDialogsInternal(strTrim, searchId, selected_dialog, minDate);

		}, 300);
	}



	@Override
	public int getItemCount() {
		// While the counter is exactly 3 the list shows nothing, neither results nor a stub.
		if(waitingResponseCount == 3)
			return 0;
		// When ListUtils.notNull rejects the list, one placeholder row is counted.
		return ListUtils.notNull(searchResultMessages) ? searchResultMessages.size() : 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift whenever the result list changes.
		return position;
	}

	@Override
	public boolean isEnabled(RecyclerView.ViewHolder holder) {
		if(ListUtils.notNull(searchResultMessages))
			return true;
		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == 1) {
			view = new DialogCell(null, mContext, false, false);
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		} else {
			// Type -1 (no query text) passes -1 to the stub factory; type 0 (a query with no
			// matches) passes the adapter's media type.
			view = ViewUtils.createEmptyStubView(mContext, viewType == -1 ? -1 : currentMediaType);
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		}
		return new RecyclerListView.Holder(view);
	}

	public void loadMoreSearchMessages(){
		MediaDataController.getInstance(UserConfig.selectedAccount).loadMoreSearchMessages();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {

			case 1:
				DialogCell cell = (DialogCell) holder.itemView;
				cell.useSeparator = false;
				// Only message rows are bound, each with its message and date; stub rows need no
				// data.
				MessageObject messageObject = searchResultMessages.get(position);
				cell.setDialog(dialogId, messageObject, messageObject.messageOwner.date, false);

		}
	}


	@Override
	public int getItemViewType(int position) {
		// The type depends on the list and query state, not on the position, so all rows share one
		// type at a time.
		if(ListUtils.notNull(searchResultMessages))
			return 1;
		else if(!TextUtils.isEmpty(lastSearchText))
			return 0;
		return -1;
	}

}
