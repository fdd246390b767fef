/*
 * Shows an explanation screen whose three paragraphs come from the layout and are re-rendered as
 * HTML. A FAQ link starts the FAQ activity on top of this one, while the app bar's close action
 * and the close button both finish it. The views are looked up once, right after the layout is set
 * in onCreate, and every handler uses those stored references.
 */
package de.lansavia.clevertanken.cleverpay.activities.fueling;

import cleverpayresources.AlertStrings;
import cleverpayresources.LayoutIds;
import cleverpayresources.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resid.StringIds;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.activities.BaseCleverPayActivity;
import de.lansavia.clevertanken.cleverpay.activities.CleverPayFAQActivity;

import kotlin.Unit;

public class CleverPayExplanationActivity extends BaseCleverPayActivity {

	/**
	 * Holds the views found in the layout; it must be built after setContentView, or every field
	 * would be null.
	 */
	private static class ExplanationViews {
		StyleableButton closeButton;
		StyleableTextView faqLink;
		TextView paragraph1;
		TextView paragraph2;
		TextView paragraph3;

		public ExplanationViews(AppCompatActivity activity) {
			closeButton = activity.findViewById(ViewIds.btn_close);
			faqLink = activity.findViewById(ViewIds.tv_faq);
			paragraph1 = activity.findViewById(ViewIds.tv_paragraph_1);
			paragraph2 = activity.findViewById(ViewIds.tv_paragraph_2);
			paragraph3 = activity.findViewById(ViewIds.tv_paragraph_3);
		}
	}

	private ExplanationViews views;

	// Interprets the text of the view as HTML
	private void setHtmlText(TextView textView) {
		// Reads the text the layout already set, so tags in the string resource become formatting;
		// running it twice on one view would parse the rendered plain text and drop that
		// formatting.
		Spanned converted = Html.fromHtml(textView.getText().toString());
		textView.setText(converted);
	}

	@Override
	protected Integer getAnalyticsId() {
		return StringIds.explanation_screen_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_clever_pay_explanation);

		views = new ExplanationViews(this);

		final AppBar bar = this.findViewById(ViewIds.app_bar);
		// The app bar takes a Kotlin function returning Unit, which is why closeScreen has that
		// return type.
		bar.setup(this, this, BackType.CLOSE, this::closeScreen);
		bar.setSubtitle(this.getString(AlertStrings.explanation_app_bar_title));

		// Opening the FAQ leaves this screen on the back stack, unlike the two close actions.
		views.faqLink.setOnClickListener(this::openFaq);
		views.closeButton.setOnClickListener(this::onCloseClicked);

		setHtmlText(views.paragraph1);
		setHtmlText(views.paragraph2);
		setHtmlText(views.paragraph3);
	}

	private Unit closeScreen() {
		finish();
		return null;
	}

	private void openFaq(View view) {
		startActivity(new Intent(this, CleverPayFAQActivity.class));
	}

	private void onCloseClicked(View view) {
		finish();
	}
}
