/*
 * Provides a chat input bar that switches between a text field and a voice record button, with a
 * function panel underneath that shows either the emoticon pages (key 1) or whatever is registered
 * under key 2 for the multimedia button. The constructor inflates the layout, injects the child
 * views, and then installs the back-key and text listeners, so overrides of the init methods run
 * with the view fields already bound. Panel state lives in lyKvml: onFuncChange, OnSoftPop and
 * OnSoftClose keep the face icon in step with it, and backKeyConsumed links onBackKeyClick to the
 * next BACK event seen by dispatchKeyEvent.
 */
package cc.raltanix.app.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.highlight.HighLightUtil;

import im.ui.activity.EmoticonCenterActivity;
import im.ui.view.RecordButton;

import java.util.ArrayList;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;

public class MatchboxEmoticonsKeyBoardBar extends AutoHeightLayout implements EmoticonsEditText.OnBackKeyClickListener, EmoticonsFuncView.OnEmoticonsPageViewListener, EmoticonsToolBarView.OnToolBarItemClickListener, FuncLayout.OnFuncChangeListener {

    public final int fullKeyboardHeight = 256;
    /**
     * Height in dp that showMultimediaPanel applies to the panel after converting it to pixels
     * with dip2px.
     */
    public final int funcViewHeightDp = 120;

    /**
     * These fields are filled by the view injector from the inflated layout; they are null before
     * inject and after reset.
     */
    View rootView;
    ImageView btnVoiceOrText;
    public ImageView btnFace;
    RecordButton btnVoice;
    EmoticonsEditText etChat;
    ImageView btnMultimedia;
    Button btnSend;
    RelativeLayout rlMultiAndSend;
    FuncLayout lyKvml;


    protected EmoticonsFuncView emoticonsFuncView;
    protected EmoticonsIndicatorView emoticonsIndicatorView;
    protected QqEmoticonsToolBarView toolBarView;
    protected LayoutInflater inflater;
    private ImageView addEmoticonButton;


    /**
     * Set by onBackKeyClick when it hides the panel, and read and cleared by dispatchKeyEvent on
     * the next BACK event, so one back press does not hide the panel and then also go on to the
     * parent.
     */
    protected boolean backKeyConsumed = false;

    public MatchboxEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this bar as root attaches the layout to the bar, and the returned view,
        // which is the bar itself, becomes the source that the injector searches.
        View view = inflater.inflate(R.layout.view_matchboxkeyboardbar, this);
        // Injection has to come before the two init calls, because both of them dereference etChat
        // and lyKvml.
        ButterKnife.inject(this, view);
        initBackKeyListener();
        initSubViews();
    }


    protected void initBackKeyListener() {
        etChat.setOnBackKeyClickListener(this);
    }


    protected void initSubViews() {
        bindViews();
        initEditTextListeners();
    }


    protected void bindViews() {
        // The emoticon panel is inflated with no parent. The findViewById calls below search this
        // bar's own hierarchy, so they have to run after addFuncView has handed the panel to
        // lyKvml.
        View funcView = inflateFuncView();
        // Key 1 here must match the key used by showEmoticonPanel and tested in onFuncChange(int), or the
        // face icon will not follow the panel.
        lyKvml.addFuncView(1, funcView);//表情内容显示区域
        emoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.view_epv);//表情容器
        emoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);//表情页切换时圆点
        toolBarView = (QqEmoticonsToolBarView) findViewById(R.id.view_etv);//表情页切换工具条
        emoticonsFuncView.setOnIndicatorListener(this);
        toolBarView.setOnToolBarItemClickListener(this);
        lyKvml.setOnFuncChangeListener(this);


        // The add button is built in code, and its day or night drawable is chosen only once here.
        addEmoticonButton = new ImageView(getContext());
        addEmoticonButton.setBackgroundResource(NightModeUtils.getInstance().isNightMode()? R.drawable.icon_emoticon_add_ng :R.drawable.icon_emoticon_add);
        addEmoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmoticonCenter(v);
            }
        });
        toolBarView.addFixedToolItemView(addEmoticonButton, true);
    }

    private void openEmoticonCenter(View v){
        // The cast requires the bar to sit in an Activity context; any other context throws
        // ClassCastException.
        EmoticonCenterActivity.start((Activity) getContext());
    }


    protected View inflateFuncView() {
        return inflater.inflate(R.layout.view_matchboxkeyboard_func_emoticon, null);
    }


    protected void initEditTextListeners() {
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onEditTouched always returns false, so the touch still reaches the EditText's
                // own handling and can open the keyboard.
                return onEditTouched(v, event);
            }
        });

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the multimedia button and hides send. Any text, even a
                // single space, swaps the two and resets the send background.
                if (TextUtils.isEmpty(s.toString())) {
                    btnMultimedia.setVisibility(VISIBLE);
                    btnSend.setVisibility(GONE);
                } else {
                    btnMultimedia.setVisibility(GONE);
                    btnSend.setVisibility(VISIBLE);
                    btnSend.setBackgroundResource(R.drawable.btn_send_bg);
                }
            }
        });
    }


    private boolean onEditTouched(View v, MotionEvent event) {
        if (!etChat.isFocused()) {//防止其他地方获取焦点后弹不出系统键盘
            etChat.setFocusable(true);
            etChat.setFocusableInTouchMode(true);
        }
        return false;
    }


    public void setAdapter(PageSetAdapter pageSetAdapter) {
        // With a null adapter or a null entity list the toolbar keeps its old items, but the func
        // view still receives the adapter, null included.
        if (pageSetAdapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = pageSetAdapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                // Tool items are rebuilt in the adapter's page-set order, one per entity.
                toolBarView.clearToolItemViews();
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    toolBarView.addToolItemView(pageSetEntity);
                }
            }
        }
        emoticonsFuncView.setAdapter(pageSetAdapter);
    }


    /**
     * 显示功能内容区域
     *
     * @param key
     * @param funView
     */
    public void showFuncView(int key, View funView) {
        // Only passes funView to lyKvml.addFuncView under key, the same call bindViews uses for
        // key 1; it does not toggle the panel open.
        lyKvml.addFuncView(key, funView);
    }


    /**
     * 隐藏功能内容区域,隐藏的同时锁定软键盘
     */
    public void hideFuncView() {
        // The soft keyboard is closed before the panels are hidden, and then the empty
        // onFuncViewHidden hook runs so subclasses can react.
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        lyKvml.hideAllFuncView();
        onFuncViewHidden();
    }

    public void onFuncViewHidden(){

    }

    /**
     * 点击功能布局键
     *
     * @param key
     */
    protected void showFuncViewByKey(int key) {
        lyKvml.toggleFuncView(key, isSoftKeyboardPop(), etChat);
    }

    @Override
    public void onFuncChange(int key) {
        if (1 == key){
            // While the emoticon panel is current, the face button shows the soft-keyboard
            // drawable. Every call with key 1 posts a new highlight of the add button 200 ms
            // later.
            btnFace.setImageResource(NightModeUtils.getInstance().isNightMode()?R.drawable.chatting_softkeyboard_night:R.drawable.chatting_softkeyboard);

            // The Handler binds to the calling thread's looper, so onFuncChange must be called on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HighLightUtil.showEmoticonAddHighLight(getContext(), addEmoticonButton);
                }
            }, 200);

        }else{
            btnFace.setImageResource(NightModeUtils.getInstance().isNightMode()?R.drawable.chatting_emoticons_night:R.drawable.chatting_emoticons);
        }

    }

    protected void setFuncViewHeight(int height) {
        // The cast assumes lyKvml sits in a LinearLayout; assigning the params back is what
        // applies the new height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lyKvml.getLayoutParams();
        params.height = height;
        lyKvml.setLayoutParams(params);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the panel height matched to the measured soft keyboard height.
        lyKvml.updateHeight(height);
    }

    /**
     * 软键盘状态改变（隐藏、显示）回调
     *
     * @param keyBoardType
     */
    @Override
    public void OnSoftPop(int keyBoardType) {
        super.OnSoftPop(keyBoardType);
        lyKvml.setVisibility(true);
        // Integer.MIN_VALUE is not 1, so onFuncChange takes its else branch and restores the emoticon icon.
        onFuncChange(Integer.MIN_VALUE);

    }

    /**
     * 软键盘状态改变（隐藏、显示）前回调
     */
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // If lyKvml.isOnlyShowSoftKeyboard() is true the panel is hidden. Otherwise the face icon is resynced to the
        // current panel key.
        if (lyKvml.isOnlyShowSoftKeyboard()) {
            hideFuncView();
        } else {
            onFuncChange(lyKvml.getCurrentFuncKey());
        }
    }

    /**
     * 如果切换功能，底下选项要跟着变化。
     *
     * @param onFuncKeyBoardListener
     */
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener onFuncKeyBoardListener) {
        lyKvml.addOnKeyBoardListener(onFuncKeyBoardListener);
    }


    /**
     * 控制底部导航切换
     *
     * @param pageSetEntity 当前被选中的表情集
     */
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        // Highlights the toolbar button whose page-set uuid matches the set now shown; see
        // setToolBtnSelect in QqEmoticonsToolBarView.
        toolBarView.setToolBtnSelect(pageSetEntity.getUuid());
    }

    /**
     * 控制表情页切换时的底部页签
     *
     * @param position
     * @param pageSetEntity
     */
    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    /**
     * 控制滑动表情页切换时的底部页签
     *
     * @param position
     * @param oldPosition
     * @param pageSetEntity
     */
    @Override
    public void playBy(int position, int oldPosition, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playBy(position, oldPosition, pageSetEntity);
    }

    /**
     * 切换PageSetEntity，比如默认表情，或者颜文字界面的显示
     *
     * @param pageSetEntity
     */
    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        emoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }

    @Override
    public void onBackKeyClick() {
        // The panel is hidden only when it is shown; otherwise the flag stays false, and
        // dispatchKeyEvent handles the BACK event normally.
        if (lyKvml.isShown()) {
            backKeyConsumed = true;
            hideFuncView();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // One BACK event after onBackKeyClick() only clears the flag and is consumed.
                if (backKeyConsumed) {
                    backKeyConsumed = false;
                } else {
                    // Without a prior onBackKeyClick, BACK hides a shown panel and is consumed;
                    // the event reaches the parent only when the panel is not shown.
                    if (lyKvml.isShown()) {
                        hideFuncView();
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return emoticonsFuncView;
    }

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return emoticonsIndicatorView;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }


    void showEmoticonPanel() {
        // Key 1 is the key under which bindViews registered the emoticon panel.
        showFuncViewByKey(1);
    }

    void showMultimediaPanel() {
        showFuncViewByKey(2);
        // Set after the toggle, so this panel uses 120 dp converted to pixels, about 360 px on a
        // screen of density 3.
        setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), funcViewHeightDp));

        // In voice mode this switches back to the text field and icon, but unlike
        // toggleVoiceOrText it does not open the soft keyboard.
        if (btnVoice.isShown()) {
            showTextInput();
            btnVoiceOrText.setImageResource(NightModeUtils.getInstance().isNightMode()?R.drawable.chatting_vodie_night:R.drawable.chatting_vodie);
        }
    }


    void toggleVoiceOrText() {
        // The visibility of the record button acts as the mode flag. In voice mode a tap switches
        // to text and opens the keyboard; otherwise it switches to voice, and showVoiceInput also
        // closes the keyboard and the panels.
        if (btnVoice.isShown()) {
            showTextInput();
            btnVoiceOrText.setImageResource(NightModeUtils.getInstance().isNightMode()?R.drawable.chatting_vodie_night:R.drawable.chatting_vodie);
            EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
        } else {
            showVoiceInput();
            btnVoiceOrText.setImageResource(NightModeUtils.getInstance().isNightMode()?R.drawable.chatting_softkeyboard_night:R.drawable.chatting_softkeyboard);
        }
    }

    protected void showVoiceInput() {
        etChat.setVisibility(GONE);
        btnVoice.setVisibility(VISIBLE);

        hideFuncView();
    }

    protected void showTextInput() {
        etChat.setVisibility(VISIBLE);
        btnVoice.setVisibility(GONE);
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public RecordButton getBtnVoice() {
        return btnVoice;
    }
}
