/*
 * Lists the missing ids passed in the arguments, under the class name passed with them, one id per
 * line.
 */
package il.co.calrivia.dialogs;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class MissingIdsDialog extends BaseDialog {

    private List<String> missingIds = new ArrayList<>();
    private InManageTextView classNameView, missingView;
    private String className = "";

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // Both keys must be present; otherwise the list stays empty and the class name stays an
        // empty string, so the dialog shows no ids.
        if (arguments != null && arguments.containsKey("missingIdsExtra") && arguments.containsKey("missingIdsClassExtra")) {
            missingIds = arguments.getStringArrayList("missingIdsExtra");
            className = arguments.getString("missingIdsClassExtra");

        }
    }

    @Override
    protected void bindViews(View rootView) {
        classNameView = (InManageTextView) rootView.findViewById(R.id.tvClassName);
        missingView = (InManageTextView) rootView.findViewById(R.id.tvMissing);
    }

    @Override
    protected void fillData(ValueResolver values) {
        // append keeps any text the layout already has in this view and adds the class name after
        // it.
        classNameView.append(className);
        StringBuilder builder = new StringBuilder();
        for (String missingId : missingIds) {
            // Each id ends with a newline, the last one included.
            builder.append(missingId).append("\n");
        }
        missingView.setText(builder.toString());
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_missing_ids;
    }

}
