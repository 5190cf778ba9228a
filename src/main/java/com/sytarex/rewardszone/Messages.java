/*
 * Loads the current user's chat messages and lists them. When the network is available, onCreate
 * runs TaskChatMessages. The task shows a loader, fetches the messages for the session's user id
 * through UserDAO off the main thread, then lists the first result's items through a ChatAdapter.
 * When there is nothing to list, tv_nocontent shows instead.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.MessageDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class Messages extends BaseActivity {

	ChatAdapter chatAdapter=null;
	TextView tv_nocontent;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages);
		
		initHeaderMenu("Messages");
		tv_nocontent=(TextView)findViewById(R.id.tv_nocontent);
		listView = (ListView)findViewById(R.id.lv_messages);   
		
    	// With no network, no task runs and only a toast appears; tv_nocontent is hidden in both
    	// branches and only the task's result can show it.
    	if (isNetworkAvailable()) {
    		tv_nocontent.setVisibility(View.GONE);
			 
    		 TaskChatMessages taskChatMessages=new TaskChatMessages();
    		 taskChatMessages.execute();
    		 
		} else {
			tv_nocontent.setVisibility(View.GONE);
			 
			Toast.makeText(this,
					getString(R.string.NETWORK_ERROR),
					Toast.LENGTH_LONG).show();
		}
	}
	
	// AsyncTask
		private class TaskChatMessages extends AsyncTask<Void, Void, Void> {

			ProgressDialog pd = null;
			/**
			 * Starts as an empty list, so if the fetch throws before assigning it, onPostExecute
			 * sees an empty result rather than null.
			 */
			List<MessageDTO> messageDTOs=new ArrayList<MessageDTO>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				try {
					
					// Created on the main thread here and dismissed in onPostExecute once the
					// fetch has ended.
					pd = ProgressDialog.show(Messages.this, null, null);
					pd.setContentView(R.layout.progressloader);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Void doInBackground(Void... params) {

				try {

					 AppSession token=new AppSession(Messages.this);
					 
					 messageDTOs = new UserDAO(Messages.this).getChatMessages(token.getUserId());
					  

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				try {

					pd.dismiss();

					// Only the first MessageDTO is used; the list is shown when that entry holds
					// at least one message item.
					if(messageDTOs!=null && messageDTOs.size()>0 && messageDTOs.get(0).getMessageItemDTO().size()>0){

						tv_nocontent.setVisibility(View.GONE);

						chatAdapter = new ChatAdapter(Messages.this, messageDTOs.get(0).getMessageItemDTO());
						listView.setAdapter(chatAdapter);

					}else{

						tv_nocontent.setVisibility(View.VISIBLE);
						tv_nocontent.setText("");
						// The server's message when it answered, else the network error.
						tv_nocontent.setText(messageDTOs!=null && messageDTOs.size()>0 ? messageDTOs.get(0).getMessage() : getString(R.string.NETWORK_ERROR));
					} 

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}
}
