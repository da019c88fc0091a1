/*
 * Shows one game booking page. onCreate asks GameGuideApi for the book detail, with this activity
 * as callback, and shows a loading layout that onSuccess or onError hides. A detail reply fills
 * the title, text and banner, and disables booking if the game is already booked. The book button
 * checks the network, shows a loading dialog and sends the booking request with a BookCallback.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.GameBookResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.GameGuideApi.VideoListCallback;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.view.AlwaysMarqueeTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GameBookActivity extends Activity implements View.OnClickListener,VideoListCallback{

	private AlwaysMarqueeTextView titleView;
	
	private String bookId;
	
	private View loadingLayout;
	
	protected void initViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		
		titleView = (AlwaysMarqueeTextView) findViewById(R.id.header_title);
	}
	
	@Override
	public void onError(int taskType, int what, int status, String info) {
		// loadingLayout is assigned in onCreate before the request is sent, so it is set by the
		// time either callback runs.
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		loadingLayout.setVisibility(View.GONE);
		// 1502: game book detail response
		if(response.getCode().equals(String.valueOf(GameGuideApi.REQUEST_BOOK_DETAIL))) {
			GameBookResponse gameBookResponse = (GameBookResponse) response;
			
			TextView tv_content = (TextView) findViewById(R.id.text_of_gamebook);
			tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
			ImageView bannerImage = (ImageView) findViewById(R.id.image_of_gamebook);
			
			titleView.setText(gameBookResponse.getTitle());
			tv_content.setText(gameBookResponse.getContent());
			 ImageLoadHelper.displayImage(gameBookResponse.getImageUrl(), bannerImage);
			// Only a book status of exactly 1 counts as booked. Any other value leaves the button
			// as it was, so a button already disabled from the intent extra stays disabled.
			boolean alreadyBook = gameBookResponse.getBookStatus() == 1;
			if(alreadyBook) {
				findViewById(R.id.btn_game_book).setEnabled(false);
				((TextView)findViewById(R.id.tv_gamebook)).setText(R.string.gamebook_alreay_booked);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_game_book:
			if (!NetworkStateUtils.isConnected(this)) {
				Toast.makeText(this, R.string.alert_network_inavailble,
						Toast.LENGTH_SHORT).show();
			} else {
				 // The dialog is handed to BookCallback along with this activity; nothing in this
				 // class dismisses it.
				 LoadingDialog dialog = LoadingDialog.create(this, null);
				 dialog.setMessage(getResources().getString(R.string.home_loading_tip));
				 dialog.show();
				 GameGuideApi.getInstance().bookGame(bookId, new BookCallback(this,dialog));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_book_detail_layout);
		initViews();
		loadingLayout = findViewById(R.id.network_loading_layout);
	
		
		findViewById(R.id.btn_game_book).setOnClickListener(this);
		
		boolean alreadyBooked = false;
		
		// With no bookstatus extra the button starts enabled. A missing gameidforbook extra sends
		// the request with a null id.
		if(getIntent() != null ) {
			bookId = getIntent().getStringExtra("gameidforbook");	
			alreadyBooked = getIntent().getBooleanExtra("bookstatus", false);
			GameGuideApi.getInstance().getGameBookDetail(bookId, this);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
		// The intent flag disables the button right away, before any server reply arrives.
		if(alreadyBooked) {
			findViewById(R.id.btn_game_book).setEnabled(false);
			((TextView)findViewById(R.id.tv_gamebook)).setText(R.string.gamebook_alreay_booked);
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
