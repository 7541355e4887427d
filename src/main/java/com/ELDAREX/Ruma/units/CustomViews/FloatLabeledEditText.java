/*
 * Combines a small label above an EditText into one vertical view. A text watcher toggles the
 * label whenever the text changes. Attributes set the hint, colours and input options. The view
 * saves and restores its text itself, instead of letting the inner EditText do it.
 */
package com.ELDAREX.Ruma.units.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;

/**
 * EditText with its hint (fletFloatingHint) as a small label above it. While the field is empty
 * the hint shows in the field and the label is hidden (its space stays, so nothing jumps); as soon
 * as the field holds text the label shows. Layout: widget_float_labeled_edit_text.
 */
public class FloatLabeledEditText extends LinearLayout {

	private TextView hintTextView;
	private EditText editText;

	public FloatLabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflates the label and field into this layout, so the findViewById calls below find them
		// as children.
		LayoutInflater.from(context).inflate(R.layout.widget_float_labeled_edit_text, this, true);

		hintTextView = (TextView) findViewById(R.id.FloatLabeledEditTextHint);
		editText = (EditText) findViewById(R.id.FloatLabeledEditTextEditText);

		// Attributes are applied before the watcher is added, so setting the hint does not go
		// through the watcher.
		if (attrs != null)
			setAttributes(context, attrs);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateHint();
			}
		});
		// Sets the first state, because the watcher only fires on later text changes.
		updateHint();
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabeledEditText);

		setHint(a.getString(R.styleable.FloatLabeledEditText_fletFloatingHint));

		ColorStateList hintColor = a.getColorStateList(R.styleable.FloatLabeledEditText_fletHintTextColor);
		if (hintColor != null) {
			hintTextView.setTextColor(hintColor);
			editText.setHintTextColor(hintColor);
		}
		ColorStateList textColor = a.getColorStateList(R.styleable.FloatLabeledEditText_fletTextColor);
		if (textColor != null)
			editText.setTextColor(textColor);

		// singleLine voor inputType: setInputType bepaalt zelf ook enkel/meerregelig (en wachtwoord)
		if (a.hasValue(R.styleable.FloatLabeledEditText_fletSingleLine))
			editText.setSingleLine(a.getBoolean(R.styleable.FloatLabeledEditText_fletSingleLine, false));
		if (a.hasValue(R.styleable.FloatLabeledEditText_fletInputType))
			editText.setInputType(a.getInt(R.styleable.FloatLabeledEditText_fletInputType, 0));
		if (a.hasValue(R.styleable.FloatLabeledEditText_fletImeOptions))
			editText.setImeOptions(a.getInt(R.styleable.FloatLabeledEditText_fletImeOptions, 0));

		String imeActionLabel = a.getString(R.styleable.FloatLabeledEditText_fletImeActionLabel);
		if (imeActionLabel != null)
			editText.setImeActionLabel(imeActionLabel,
					a.getInt(R.styleable.FloatLabeledEditText_fletImeActionId, 0));

		a.recycle();
	}

	// Label boven het veld alleen als er tekst staat, anders de hint in het veld
	private void updateHint() {
		// INVISIBLE rather than GONE keeps the label's space, so the field does not move when text
		// appears.
		hintTextView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The same text serves as the in-field hint and the floating label.
	 */
	public void setHint(CharSequence hint) {
		hintTextView.setText(hint);
		editText.setHint(hint);
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public Editable getText() {
		return editText.getText();
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Passes the enabled state to the inner EditText, which takes the input.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	// Every FloatLabeledEditText holds an EditText with the same id. Letting each EditText save its
	// own state would restore the last one's text into all of them, so this view saves the text
	// itself under its own id.
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		// The parent's own state is nested under "super" so that onRestoreInstanceState can hand
		// it back unchanged.
		state.putParcelable("super", super.onSaveInstanceState());
		state.putString("text", editText.getText().toString());
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle comes from onSaveInstanceState; any other state goes straight to the
		// parent.
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;
			super.onRestoreInstanceState(b.getParcelable("super"));
			editText.setText(b.getString("text"));
		} else
			super.onRestoreInstanceState(state);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves and restores only this view, not its children, so the shared child id never
		// collides between instances.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
}
