package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.TextView;

import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.custom.GifEmoticonView;

/**
 * The message preview screen whose views PreviewActivity_ViewBinding fills: sender name, message
 * text, profile photo, emoticon, and the menu and close buttons. Nothing in the app starts it.
 */
public class PreviewActivity extends BaseActivity {
    TextView userNameText;
    TextView messageText;
    CircularNetworkImageView profileImageView;
    GifEmoticonView gifEmoticonView;
    View showBtn;
    View closeBtn;
    View previewLayout;
}
