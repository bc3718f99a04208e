/*
 * Shows a preview of a brand message bubble built from a link parameter in the launching intent,
 * with share and cancel buttons that close the screen and report RESULT_OK or RESULT_CANCELED to
 * the caller. onCreate enables the custom title and sets the layout, then setUp reads the intent,
 * builds the views and attaches listeners in that order. The preview needs linkParam and the
 * listeners need the buttons.
 */
package kr.co.rensafen.ui.brand;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.MediaBubbleBinder;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.ViewHolderFactory;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.data.SchemeUrl;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * 브랜드 말풍선 미리보기용이다.
 */
public class BrandBalloonPreviewActivity extends TTBaseActivity implements View.OnClickListener{

    /**
     * Value of the "extra.tictoclink.param" extra, null if the extra is absent, passed unchanged
     * to SchemeUrl when the preview is built.
     */
    private String linkParam;
    private TitleLayer titleLayer;
    MessageHolderFactory secondaryItem = null;


    private Button leftButton;
    private Button rightButton;
    /**
     * Root view of the preview holder; setUpPreview assigns it, and initViews adds it to the
     * centered container.
     */
    private View previewView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, as Android requires for window features; the
        // custom title itself is installed later in setUpTitle.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_brandballoon_preview);

        setUp();

    }

    private void setUp() {

        readIntentParam();

        initViews();

        bindListeners();
    }

    private void readIntentParam() {
        linkParam = getIntent().getStringExtra("extra.tictoclink.param");
    }

    private void initViews() {
        setUpTitle();

        leftButton = (Button) findViewById(R.id.btn_left);

        rightButton = (Button) findViewById(R.id.btn_right);
        // Left is share and right is cancel; onClick maps them to RESULT_OK and RESULT_CANCELED.
        leftButton.setText(getString(R.string.share));
        rightButton.setText(getString(R.string.cancel));

        // Must run before addView because it assigns previewView; reversing the order would pass
        // null to addView.
        setUpPreview();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.child);
        layout.addView(previewView);

        // Centers the preview in the container; set after addView, it replaces the params addView
        // assigned.
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.setLayoutParams(param);

    }

    private void bindListeners(){
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    private void setUpTitle() {
        TitleLayer.enableCustomTitle(this, R.layout.g_title);
        titleLayer = new TitleLayer(getApplicationContext(), 10);
        titleLayer.bindTitleContainer(this);

        titleLayer.setTitle(R.string.preview);
        titleLayer.setButtonR1(R.drawable.title_button_cancel_light);
        titleLayer.setOnActionListener(new TitleLayer.ActionListener() {

            @Override
            public void onAction(int buttonType, Object param) {
                switch (buttonType) {
                    // Only action type 3 is handled, finishing without an explicit result; other
                    // title actions are ignored.
                    case 3:
                        finish();
                        break;
                }
            }
        });
    }

    private void setUpPreview() {

        ChatRoomController controller = new ChatRoomController(16);
        // The null is cast to String to select that loadTheme overload.
        controller.getThemeManager().loadTheme((String) null);
        MessageHolderFactory previewItem = ViewHolderFactory.getInstance().createViewHolder(5, controller, false);

        this.secondaryItem = ViewHolderFactory.getInstance().createViewHolder(6, null, false);

        // Created with no parent, so its layout params come only from this method and initViews.
        previewView = previewItem.createView(null, (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));

        // The intent's link parameter is wrapped as-is for the binder.
        SchemeUrl item = new SchemeUrl(linkParam);

        MediaBubbleBinder binder = new MediaBubbleBinder();

        // Fills the preview holder's views with the link content, using the application context.
        binder.bindPreview(previewItem, getApplicationContext(), previewView, item);

        // The holder's content view is hidden once binding is done.
        previewItem.getContentView().setVisibility(View.GONE);

        // Gives the holder's view its own centered params; initViews later also sets centered
        // params on previewView.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewItem.getView().setLayoutParams(param);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_right:
                // Every exit finishes the activity. The title's cancel action sets no result,
                // which the caller receives as the default RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * 이 화면에서는 사용하지 않는다.
     */
    @Override
    public void onContactIdReceived(String sender) {

    }
}
