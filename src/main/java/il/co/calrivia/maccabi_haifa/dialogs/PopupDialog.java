/*
 * Shows a popup described by a serialized PopupItem taken from the dialog arguments. readArguments
 * stores it, bindViews loads its image, and fillData(ValueResolver) writes its title, subtitle,
 * content and up to two button titles. Both buttons share one click listener. That listener picks
 * the matching button's deeplink, passes it to setTitle and then calls confirm(). The close image
 * serves as the cancel view, and no separate ok view is supplied.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.model.PopupItem;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class PopupDialog extends BaseDialog {

    private ImageView closeImage;
    private InManageTextView titleView;
    private InManageTextView subTitleView;
    private InManageTextView messageView;
    private InManageButton startButton;
    private InManageButton endButton;
    /**
     * Null until readArguments finds the popupResponse key; bindViews and fillData(ValueResolver)
     * leave their views untouched while it is null.
     */
    private PopupItem response;

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        if (args.containsKey("popupResponse")) {
            // The key is checked first, so a bundle without it leaves response unchanged.
            response = (PopupItem) args.getSerializable("popupResponse");
        }
    }


    @Override
    public void fillData(ColorResolver colorResolver) {
        // SRC_IN keeps the background drawable's shape and replaces its colors with the value from
        // notifyDismiss(), and the text takes the value from setupClickListeners(). The end button
        // gets the same pair even when fillData(ValueResolver) later hides it.
        startButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
        startButton.setTextColor(setupClickListeners());
        endButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
        endButton.setTextColor(setupClickListeners());
    }

    @Override
    protected void bindViews(View view) {
        closeImage = (ImageView) view.findViewById(R.id.ivClose);
        titleView = (InManageTextView) view.findViewById(R.id.tvTitle);
        subTitleView = (InManageTextView) view.findViewById(R.id.tvSubTitle);
        messageView = (InManageTextView) view.findViewById(R.id.tvMessage);
        startButton = (InManageButton) view.findViewById(R.id.btnStart);
        endButton = (InManageButton) view.findViewById(R.id.btnEnd);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
        // response must already be set by readArguments; otherwise no image is loaded and the
        // image view keeps its layout visibility.
        if(response!=null) {
            ImageHelper.loadImage(response.getImage(), imageView);
            // An empty image string collapses the view with GONE, which also frees its space in
            // the layout.
            imageView.setVisibility(response.getImage().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void fillData(ValueResolver stringProvider) {
        if (response != null) {
            titleView.setText(response.getTitle());
            subTitleView.setText(response.getSubTitle());
            messageView.setText(response.getContent());
            // Exactly one button hides the end button; otherwise the entry at index 1 labels it.
            // Index 0 always labels the start button, so the list must hold at least one entry.
            if (response.getButtons().size() == 1) {
                endButton.setVisibility(View.GONE);
            } else {
                endButton.setVisibility(View.VISIBLE);
                endButton.setText(response.getButtons().get(1).getTitle());
            }
            startButton.setText(response.getButtons().get(0).getTitle());
        }
    }

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays empty for any view other than the two buttons, so an empty deeplink is passed
            // on in that case.
            String deeplink = "";
            switch (v.getId()) {
                case R.id.btnStart:
                    deeplink = response.getButtons().get(0).getDeeplink();
                    break;
                case R.id.btnEnd:
                    deeplink = response.getButtons().get(1).getDeeplink();
                    break;
                default:
                    break;
            }
            // The chosen deeplink is handed to setTitle before confirm(), so it is already in
            // place when confirm runs.
            setTitle(deeplink);
            confirm();
        }
    };

    @Override
    protected void setupListeners() {
        endButton.setOnClickListener(buttonListener);
        startButton.setOnClickListener(buttonListener);
    }

    @Override
    protected View getCancelButton() {
        return closeImage;
    }

    @Override
    protected View getOkButton() {
        // Returning null leaves the popup with no dedicated ok view; its two buttons act through
        // buttonListener instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_popup;
    }
}
