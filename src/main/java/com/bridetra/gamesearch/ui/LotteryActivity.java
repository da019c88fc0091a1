/*
 * Shows a lottery campaign screen: it reads a lottery id from the launching intent, fetches the
 * campaign info and fills in a banner, the rules text, the remaining draw count, a reward list
 * fragment and a game list fragment. Tapping an egg starts a draw. An overlay cycles egg frames
 * through uiHandler while the draw request runs, and the request callback stores pendingResult and
 * schedules a delayed message that hides the overlay and opens a win or lose dialog. One shared
 * loading layout switches between loading, failed (tap to retry), loaded and no-data states. Views
 * must be bound before the fragments are added, and the fragments must exist before the info
 * response arrives; initComponents keeps that order.
 */
package com.bridetra.gamesearch.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.app.GameTingApplication;
import com.bridetra.gamesearch.data.LotteryInfo;
import com.bridetra.gamesearch.data.LotteryResult;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.GameItem;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.LogUtils;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.tools.NumberUtils;
import com.bridetra.gamesearch.ui.share.ShareManager;
import com.bridetra.gamesearch.view.ScrollEventScrollerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click handler for back, share, the eggs, download-all and the rules
 * text, and onClick dispatches on the view id.
 */
public class LotteryActivity extends BaseFragmentActivity implements
        OnClickListener {

    public static final String TAG = LotteryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws, so
        // it sits between super.onCreate and inflating the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.lottery_activity);

        // Views are bound here before bindClickListeners attaches listeners to them.
        initComponents();

        bindClickListeners();
    }

    LinearLayout contentLayout;
    ScrollEventScrollerView scrollView;
    private TextView rulesSummaryText;
    private ImageView rulesMoreButton;
    RelativeLayout lotteryGifLayout;
    private RelativeLayout titleLayout;
    private ScrollEventScrollerView secondaryScrollView;
    /**
     * Read from the intent extra "lottery_id" and sent with both the info request and the draw
     * request.
     */
    String lotteryId;
    /**
     * Parsed from the server's lottery count; startDraw refuses to draw at 0, and a successful
     * draw lowers it by one, never below 0.
     */
    int remainingChances;
    View loadingView;

    private LotteryRewardListFragment rewardListFragment;
    private LotteryGameListFragment gameListFragment;

    private View loadingLayout;
    private View errorLayout;
    private View networkLoadingView;
    private View noDataView;

    ImageView lotteryGifView;
    private DisplayImageOptions defaultImageOptions = ImageLoadHelper
            .getDisplayOptions(R.drawable.ad_default);

    private String shareContent;
    /**
     * -1 while no draw request is outstanding; otherwise holds the id returned by
     * requestLotteryDraw until that request's callback resets it, which lets startDraw refuse
     * overlapping draws.
     */
    int drawRequestId = -1;
    int lastRequestId = -1;
    boolean isRequesting = false;
    /**
     * Written by the draw callback before the result message is sent; null means the draw request
     * failed and leads to the lose dialog.
     */
    LotteryResult pendingResult = null;

    protected void onDestroy() {
        // Drops queued frame ticks, the delayed result message and posted runnables, so none of
        // them touch views or open dialogs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initComponents() {
        // bindViews must run first because addGameListFragment registers the fragment as
        // scrollView's listener.
        bindViews();

        // Both fragments are added before the id is read, because a successful info response calls
        // into them from fillLotteryInfo.
        addRewardListFragment();

        addGameListFragment();

        loadLotteryIdFromIntent();

        postScrollSetup();
    }

    private void postScrollSetup() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void addGameListFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        gameListFragment = new LotteryGameListFragment();
        fragmentTransaction.replace(R.id.fl_lottery_game_list_fragment, gameListFragment);
        // The commit is carried out asynchronously and even after state is saved, so the
        // fragment's view and adapter may not exist yet when this activity calls into it; its
        // public methods check for that.
        fragmentTransaction.commitAllowingStateLoss();

        // Scroll events of the outer scroll view are forwarded to the game list fragment.
        scrollView.setOnScrollEventListener(gameListFragment);
    }

    private void addRewardListFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        rewardListFragment = new LotteryRewardListFragment();
        fragmentTransaction.replace(R.id.fl_lottery_reward_list_fragment, rewardListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void loadLotteryIdFromIntent() {
        Intent intent = this.getIntent();
        // 获取抽奖id
        lotteryId = intent.getStringExtra("lottery_id");

        // With a missing or empty id no request is made, and the loading state set in bindViews
        // stays on screen.
        if (!NumberUtils.isEmpty(lotteryId)) {
            requestLotteryData();
        }
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.label_title);
        titleView.setText(R.string.lottery_title);

        View back = findViewById(R.id.img_back);
        back.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.ll_lottery_content);

        rulesSummaryText = (TextView) findViewById(R.id.tv_lottery_rules_summary);
        rulesMoreButton = (ImageView) findViewById(R.id.iv_lottery_summary_more_btn);

        lotteryGifLayout = (RelativeLayout) findViewById(R.id.rl_lottery_lottery_gif);
        lotteryGifView = (ImageView) findViewById(R.id.iv_lottery_lottery_gif);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_lottery_title);

        secondaryScrollView = (ScrollEventScrollerView) findViewById(R.id.sv_lottery_scrollview_holder);

        scrollView = (ScrollEventScrollerView) findViewById(R.id.sv_lottery_scrollview_holder);
        loadingView = findViewById(R.id.rl_lottery_loading);
        noDataView = findViewById(R.id.iv_load_no_data_view_loading);

        loadingLayout = findViewById(R.id.loading);
        errorLayout = loadingLayout.findViewById(R.id.loading_error_layout);
        networkLoadingView = loadingLayout
                .findViewById(R.id.network_loading_pb);
        // Starts in LOADING so the spinner covers the content until the info request answers.
        showState(GameGuideStates.LoadState.LOADING);
    }

    final void requestLotteryData() {
        LogUtils.debug(TAG, "lotterid == " + lotteryId);
        // Also called by the retry listener. Without network it shows a toast and the FAILED
        // state; with network but an empty id it does nothing.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!NumberUtils.isEmpty(lotteryId)) {

                // 向服务器请求数据
                GameGuideApi.getInstance().requestLotteryInfo(
                        lotteryId,
                        new GameGuideApi.RequestListener() {
                            @Override
                            public void onResult(
                                    final boolean success,
                                    final Bundle bundle) {
                                // The answer is re-posted to uiHandler so view changes run on the
                                // main thread, where the handler was created together with the
                                // activity.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            // 填入服务器返回的数据
                                            // 移除加载界面
                                            showState(GameGuideStates.LoadState.SUCCEED);
                                            // The campaign info arrives as the parcelable stored
                                            // under RESULT_BUNDLE_KEY_INFO.
                                            fillLotteryInfo((LotteryInfo) bundle
                                                    .getParcelable(GameGuideApi.RESULT_BUNDLE_KEY_INFO));
                                        } else {
                                            //显示错误界面
                                            onRequestFailed();
                                        }
                                    }
                                });
                            }
                        });
            }
        } else {
            // 提示网络不可用
            // 界面显示失败
            ToastUtils.show(LotteryActivity.this, getString(R.string.alert_network_inavailble));
            // FAILED makes the loading layout clickable, so tapping it calls requestLotteryData
            // again.
            onRequestFailed();
        }

    }

    final void onRequestFailed() {
        showState(GameGuideStates.LoadState.FAILED);
    }

    /**
     * Fills every section from one info response; a null response returns at once, leaving the
     * sections as they were.
     */
    private void fillLotteryInfo(LotteryInfo rsp) {
        if (rsp == null) {
            return;
        }

        RoundCornerImageView bannerImage = (RoundCornerImageView) findViewById(R.id.iv_lottery_binner);
        bannerImage.setCornerFlags(new boolean[]{
                true, true, true, true
        });
        ImageLoadHelper.displayImage(rsp.getBannerUrl(), bannerImage, defaultImageOptions);

        shareContent = rsp.getShareContent();
        // The share button appears only when the response carries share text; shareLottery checks
        // the same field again.
        if (!NumberUtils.isEmpty(shareContent)) {
            findViewById(R.id.layout_msgedit).setVisibility(View.VISIBLE);
        }

        // Any count other than empty or "0" is shown through the format string; for example "3"
        // sets remainingChances to 3, while "00" passes this test but parses to 0, so draws are
        // still refused.
        if (!NumberUtils.isEmpty(rsp.getLotteryCount())
                && !rsp.getLotteryCount().equals("0")) {
            TextView numberHint = (TextView) findViewById(R.id.tv_lottery_numbers_hint);
            numberHint.setText(String.format(getResources().getString(R.string.lottery_number_hint_has),
                    rsp.getLotteryCount()));

            try {
                // 设置可抽奖的次数
                remainingChances = Integer.parseInt(rsp.getLotteryCount());
            } catch (NumberFormatException e) {
                // For a count such as "3x" the hint still shows the text, but remainingChances
                // keeps its previous value.
                e.printStackTrace();
            }
        } else {
            TextView numberHint = (TextView) findViewById(R.id.tv_lottery_numbers_hint);
            numberHint.setText(R.string.lottery_numbers_hint);
            remainingChances = 0;
        }

        if (rsp.getSummary() != null) {
            // formatSummary gives every later paragraph its own indent, so only the first
            // paragraph needs the prefix added here.
            String summary = formatSummary(rsp.getSummary().trim());
            // 使用全角空格补足两个字符的缩进
            rulesSummaryText.setText("　　" + summary);
            // Keeps the reader's expanded or collapsed choice when the info is filled in again,
            // for example after a retry.
            if (rulesExpanded) {
                rulesSummaryText.setMaxLines(Integer.MAX_VALUE);
            } else {
                rulesSummaryText.setMaxLines(5);
            }
            rulesSummaryText.invalidate();
        }

        // Rules of five lines or fewer hide the expand arrow; longer rules make both the text and
        // the arrow toggle through onClick.
        if (rulesSummaryText.getLineCount() <= 5) {
            rulesMoreButton.setVisibility(View.GONE);
        } else {
            rulesSummaryText.setOnClickListener(this);
            rulesMoreButton.setOnClickListener(this);
        }

        rewardListFragment.updateRewardList(rsp.getRewards());
        gameListFragment.updateGameList(rsp.getGames());
        // Any item result from the game list then refreshes its adapter through resultListener.
        gameListFragment.setResultListener(resultListener);
    }

    private void showState(GameGuideStates.LoadState state) {
        showStateMessage(state, null);
    }

    /**
     * message is used only in NONE, where a non-empty value replaces the no-data view's text.
     */
    private void showStateMessage(GameGuideStates.LoadState state, String message) {
        switch (state) {
            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                networkLoadingView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                // Only FAILED makes loadingLayout clickable, so retryClickListener fires only from
                // the error screen.
                loadingLayout.setClickable(false);
                break;
            case SUCCEED:
                // The inner spinner and error views are left as they are, since hiding their
                // parent hides them too.
                loadingLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                loadingLayout.setClickable(false);
                break;
            case FAILED:
                loadingLayout.setVisibility(View.VISIBLE);
                networkLoadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                loadingLayout.setClickable(true);
                break;
            case NONE:
                loadingLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                if (!NumberUtils.isEmpty(message)) {
                    ((TextView) noDataView).setText(message);
                }
                loadingLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_lottery_egg_1).setOnClickListener(this);
        findViewById(R.id.iv_lottery_egg_2).setOnClickListener(this);
        findViewById(R.id.iv_lottery_egg_3).setOnClickListener(this);
        findViewById(R.id.iv_lottery_egg_4).setOnClickListener(this);
        findViewById(R.id.tv_lottery_click_egg_hint).setOnClickListener(this);

        findViewById(R.id.img_msgedit).setOnClickListener(this);
        findViewById(R.id.btn_lottery_download_all).setOnClickListener(this);

        // Returning true consumes every touch on the draw overlay, so the eggs and lists
        // underneath can't be tapped while a draw animates.
        lotteryGifLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Clicks reach this listener only while the layout is clickable, which is only in the
        // FAILED state.
        loadingLayout.setOnClickListener(retryClickListener);
    }

    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            requestLotteryData();
        }
    };

    /**
     * True only when the whole string is one or more digits: "123" gives true, while "" and "12a"
     * give false. A null string throws in matcher, so callers check for emptiness first.
     */
    final boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^\\d+$");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shown when back is pressed on the win dialog. Quit dismisses both dialogs, while close and
     * cancel keep the win dialog open.
     */
    private void showExitHintDialog(final Dialog quitDialog) {
        // Skips the dialog while the activity is finishing, because its window can no longer host
        // one.
        if (this.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.lotterydialog);
        LayoutInflater li = LayoutInflater.from(this);
        final View view = li.inflate(R.layout.lottery_dialog_exit_hint, null);
        dialog.setContentView(view);
        view.findViewById(R.id.bt_lottery_dialog_quit_hint_close)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.bt_lottery_dialog_exit_hint_quit)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        quitDialog.dismiss();
                    }
                });
        view.findViewById(R.id.bt_lottery_dialog_exit_hint_cancel)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is written into the dialog window's attributes after show; setDialogWidth
        // subtracts a margin from the screen width.
        setDialogWidth(lp);
    }

    /**
     * One-button dialog that keeps the layout's default text unless msg is non-empty.
     */
    private void showBindMobileResult(String msg) {
        if (this.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.lotterydialog);
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.lottery_dialog_bind_mobile_result, null);
        dialog.setContentView(view);
        TextView msgView = (TextView) view.findViewById(R.id.tv_lottery_dialog_bind_mobile_result_msg);
        if (!NumberUtils.isEmpty(msg)) {
            msgView.setText(msg);
        }
        view.findViewById(R.id.bt_lottery_dialog_bind_mobile_result_ok)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        setDialogWidth(lp);
    }

    /**
     * isSuccess true opens the win dialog with a mobile number field, false opens the lose dialog;
     * in both, a non-empty message from result replaces the layout's default text.
     */
    private void showLotteryResult(boolean isSuccess, final LotteryResult result) {
        isRequesting = false;
        if (isSuccess) {
            // 显示中奖界面
            if (this.isFinishing()) {
                return;
            }

            final Dialog dialog = new Dialog(this, R.style.lotterydialog);
            LayoutInflater li = LayoutInflater.from(this);
            final View view = li.inflate(R.layout.lottery_dialog_success, null);
            dialog.setContentView(view);
            TextView nothingResult = (TextView) view
                    .findViewById(R.id.tv_lottery_dialog_success_nothing_result);
            if (result != null && !NumberUtils.isEmpty(result.getMessage())) {
                nothingResult.setText(result.getMessage());
            }
            final Button submit = (Button) view
                    .findViewById(R.id.bt_lottery_dialog_success_submit);
            final EditText mobileEdit = (EditText) view
                    .findViewById(R.id.et_lottery_dialog_success_mobile);
            mobileEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Submit is enabled exactly while the field is non-empty; this also fires for
                    // the setText prefill below.
                    if (s.length() == 0) {
                        submit.setEnabled(false);
                    } else {
                        submit.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // 获取帐号绑定信息
            if (AppConfigHolder.getInstance().isAccountBound()) {
                String mobile = AppConfigHolder.getInstance().getBoundMobile();
                // The bound mobile is prefilled only if it is 11 digits starting with "1"; a
                // 10-digit value, for example, is ignored.
                if (!NumberUtils.isEmpty(mobile) && mobile.startsWith("1")
                        && mobile.length() == 11 && isNumeric(mobile)) {
                    mobileEdit.setText(mobile);
                }
            }

            submit.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String mobileNo = mobileEdit.getText()
                                    .toString();
                            if (NumberUtils.isEmpty(mobileNo)) {
                                // 这种状态不存在，不用提示
                                return;
                            }
                            // Same 11-digit rule as the prefill; invalid input keeps the dialog
                            // open with a toast, and valid input only dismisses it.
                            if (mobileNo.length() != 11 || !mobileNo.startsWith("1")
                                    || !isNumeric(mobileNo)) {
                                ToastUtils.show(LotteryActivity.this,
                                        "请您输入正确的手机号码！");
                                return;
                            }

                            dialog.dismiss();
                        }
                    });
            view.findViewById(R.id.bt_lottery_dialog_success_close)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            // Back on the win dialog opens the exit hint instead of closing it, and returning true
            // consumes the key.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitHintDialog(dialog);
                        return true;
                    }
                    return false;
                }
            });
            // Not cancelable, so touching outside does nothing; back is handled by the key
            // listener above.
            dialog.setCancelable(false);
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            setDialogWidth(lp);
        } else {
            // 显示没中奖界面
            if (this.isFinishing()) {
                return;
            }

            final Dialog dialog = new Dialog(this, R.style.lotterydialog);
            LayoutInflater li = LayoutInflater.from(this);
            final View view = li.inflate(R.layout.lottery_dialog_faild, null);
            dialog.setContentView(view);
            TextView nothingResult = (TextView) view
                    .findViewById(R.id.tv_lottery_dialog_faild_nothing_result);
            if (result != null && !NumberUtils.isEmpty(result.getMessage())) {
                nothingResult.setText(result.getMessage());
            }
            view.findViewById(R.id.bt_lottery_dialog_faild_close)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            // The lose dialog can be closed with back or an outside touch, unlike the win dialog.
            dialog.setCancelable(true);
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            setDialogWidth(lp);
        }
    }

    /**
     * Runs two find/appendReplacement/appendTail passes, which copy the text between matches and
     * substitute the replacement for each match.
     */
    private String formatSummary(String summary) {
        // 修整整个summary，将连续重复的回车和空格还有全角空格都去掉
        // 首先去掉全角空格缩进
        // Runs longer than 10 are still removed fully, because find() keeps matching the rest.
        Pattern p = Pattern.compile("　{1,10}");
        Matcher m = p.matcher(summary);
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        // 使用循环将句子中所有的全角空格都去掉
        while (result) {
            m.appendReplacement(sb, "");
            result = m.find();
        }
        m.appendTail(sb);

        p = Pattern.compile("[ | |　]{0,140}\n{1,140}[ | |　]{0,140}");
        m = p.matcher(sb.toString());
        sb = new StringBuffer();
        result = m.find();
        // 使用循环将句子中所有的 回车空格 替换为一个回车加缩进
        while (result) {
            m.appendReplacement(sb, "\n　　");
            result = m.find();
        }
        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Toggled only by onClick on the rules text or arrow, and read by fillLotteryInfo when the
     * text is filled again.
     */
    private boolean rulesExpanded = false;

    /**
     * Any result from the game list only refreshes the adapter; the GameItem itself is not used.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onResult(GameItem result) {
            refreshGameList();
        }
    };

    /**
     * Frames shown in turn by the what-3 message.
     */
    int[] danImageIds = new int[]{
            R.drawable.ic_lottery_dan4,
            R.drawable.ic_lottery_dan5,
            R.drawable.ic_lottery_dan6,
    };
    /**
     * Index of the next frame in danImageIds; it wraps to 0 and is reset by showDrawResultDelayed.
     */
    int animationStep = 0;
    /**
     * Created with the activity on the main thread. Message 3 steps the egg animation and message
     * 4 reveals the draw result.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    lotteryGifView.setImageResource(danImageIds[animationStep]);
                    animationStep++;
                    // With three frames the index runs 0, 1, 2, 0 and so on, one frame every 200
                    // ms, so a full cycle takes 600 ms.
                    if (animationStep >= danImageIds.length) {
                        animationStep = 0;
                    }

                    // Removing queued ticks before scheduling the next keeps exactly one pending,
                    // so extra sendEmptyMessage(3) calls don't speed the animation up.
                    removeMessages(3);
                    Message message = obtainMessage();
                    message.what = 3;
                    sendMessageDelayed(
                            message, 200);
                    break;
                case 4:
                    // A null pendingResult (a failed request) shows the lose dialog and spends no
                    // chance; a result shows the win dialog, spends one chance (never below 0) and
                    // refreshes the game list.
                    lotteryGifLayout.setVisibility(View.GONE);

                    LotteryResult lotteryResult = pendingResult;

                    showLotteryResult(lotteryResult != null, lotteryResult);
                    if (lotteryResult != null) {
                        if (remainingChances > 0) {
                            remainingChances--;
                        }
                        refreshGameList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * For example, a 1080 px wide screen with a 60 px margin gives a 1020 px dialog.
     */
    private void setDialogWidth(WindowManager.LayoutParams lp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int margin = getResources().getDimensionPixelSize(
                R.dimen.lottery_dialog_margin);
        lp.width = displayMetrics.widthPixels - margin;
    }

    /**
     * Loads an animation-list drawable; the cast requires that resource to be an
     * AnimationDrawable, and start begins its frame playback.
     */
    final void startLoadingAnimation() {
        // 显示抽奖动画
        if (lotteryGifView != null) {
            lotteryGifView.setImageResource(R.drawable.loading_view_do_lottery);
            AnimationDrawable drawable = (AnimationDrawable) lotteryGifView
                    .getDrawable();
            drawable.start();
        }
    }

    /**
     * Called from the draw callback. It stops the frame ticks, resets the frame index for the next
     * draw and reveals the result 2000 ms later; Handler messages may be sent from any thread.
     */
    final void showDrawResultDelayed() {
        uiHandler.removeMessages(3);
        Message resultMessage = uiHandler.obtainMessage();
        resultMessage.what = 4;
        animationStep = 0;
        uiHandler.sendMessageDelayed(resultMessage, 2000);
    }

    private void startDraw() {
        // 统计
        ClickNumStatistics.clickLotteryDraw(this);
        if (remainingChances > 0) {
            // 发送抽奖指令
            // 播放抽奖动画
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Ignores taps while a draw request is outstanding or the overlay is still up, so
                // one tap costs at most one request.
                if (drawRequestId != -1 || lotteryGifLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                lotteryGifLayout.setVisibility(View.VISIBLE);
                lotteryGifLayout.setFocusable(true);
                lotteryGifLayout.setFocusableInTouchMode(true);
                lotteryGifLayout.findFocus();
                // Starts the self-rescheduling frame loop in uiHandler.
                uiHandler.sendEmptyMessage(3);
                drawRequestId = GameGuideApi
                        .getInstance()
                        .requestLotteryDraw(lotteryId,
                                new GameGuideApi.RequestListener() {
                                    @Override
                                    public void onResult(
                                            final boolean isSuccess,
                                            final Bundle bundle) {
                                        // Cleared before the result is scheduled, so the next tap
                                        // is accepted once the overlay hides.
                                        drawRequestId = -1;
                                        // Null when the request failed or returned no bundle; it
                                        // is set before showDrawResultDelayed, so the message-4
                                        // handler reads this value.
                                        pendingResult = isSuccess && bundle != null ? (LotteryResult) bundle
                                                .getParcelable(GameGuideApi.RESULT_BUNDLE_KEY_INFO)
                                                : null;
                                        showDrawResultDelayed();
                                    }
                                });
            } else {
                ToastUtils.show(this, getString(R.string.alert_network_inavailble));
            }
        } else {
            // Uses the application context for the no-chances toast.
            ToastUtils.show(GameTingApplication.getInstance().getApplicationContext(),
                    "没有抽奖机会了");
        }
    }

    /**
     * Hands share_content and share_type 1 to ShareManager; does nothing when there is no share
     * text.
     */
    private void shareLottery() {
        // 分享抽奖活动
        // 统计
        ClickNumStatistics.clickLotteryShare(this);
        if (!NumberUtils
                .isEmpty(shareContent)) {
            if (NetworkStateUtils.isNetworkConnected(this)) {
                Bundle args = new Bundle();
                args.putString("share_content", shareContent);
                args.putInt("share_type", 1);
                ShareManager.getInstance().share(this, args);
            } else {
                ToastUtils.show(this, getString(R.string.alert_network_inavailble));
            }
        }
    }

    private void refreshGameList() {
        if (gameListFragment != null) {
            gameListFragment.refreshAdapter();
        }
    }

    private void passIntentToGameList(Intent data) {
        if (gameListFragment != null) {
            gameListFragment.startDownloadFromIntent(data);
        }
    }

    /**
     * Only RESULT_OK answers with data count. 101 refreshes the list, and 0x64 (100) forwards data
     * with extras to the game list, which starts a download from them.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            try {
                final int REQUEST_DOWNLOAD = 0x64;
                if (requestCode == 101) {
                    refreshGameList();
                } else if (requestCode == REQUEST_DOWNLOAD) {
                    if (data.getExtras() != null)
                        passIntentToGameList(data);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * While the draw overlay is visible, back hides it and re-enables the title and scroll view
     * instead of leaving; a queued message 4 still shows the result afterwards.
     */
    public void onBackPressed() {
        if (lotteryGifLayout.getVisibility() == View.VISIBLE) {
            lotteryGifLayout.setVisibility(View.GONE);
            titleLayout.setEnabled(true);
            secondaryScrollView.setEnabled(true);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.onBackPressed();
                break;
            case R.id.img_msgedit:
                shareLottery();
                break;
            case R.id.iv_lottery_egg_1:
            case R.id.iv_lottery_egg_2:
            case R.id.iv_lottery_egg_3:
            case R.id.iv_lottery_egg_4:
            // All four eggs and the hint text start the same draw.
            case R.id.tv_lottery_click_egg_hint:
                startDraw();
                break;
            case R.id.btn_lottery_download_all:
                if (gameListFragment != null) {
                    gameListFragment.downloadAll();
                    // 统计
                    ClickNumStatistics.clickLotteryDownloadAll(this);
                }
                break;
            case R.id.tv_lottery_rules_summary:
            case R.id.iv_lottery_summary_more_btn:
                // Switches between unlimited lines and five lines and swaps the arrow icon; the
                // flag flips after the branch, so the branch reads the old state.
                if (!rulesExpanded) {
                    rulesSummaryText.setMaxLines(Integer.MAX_VALUE);
                    rulesMoreButton
                            .setImageResource(R.drawable.icon_close_description_game_detail_summary);
                } else {
                    rulesSummaryText.setMaxLines(5);
                    rulesMoreButton
                            .setImageResource(R.drawable.icon_open_description_game_detail_summary);
                }
                rulesExpanded = !rulesExpanded;
                break;
            default:
                break;
        }
    }

    /**
     * Passed through the game list fragment to its adapter, which invokes it with the GameItem a
     * result refers to.
     */
    public static interface ResultListener {
        void onResult(GameItem result);
    }
}
