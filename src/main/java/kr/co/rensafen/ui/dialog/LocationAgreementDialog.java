/*
 * Shows a location-consent dialog and turns the text of the layout's link view into a clickable
 * link to a terms-of-service page. The page is chosen from the device's default language.
 * onCreateView inflates the layout and hands it to the parent through setContentView2. It then
 * rewrites the link view's text, and returns whatever the parent's onCreateView builds.
 */
package kr.co.rensafen.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.library.TictocDialog;

public class LocationAgreementDialog extends TictocDialog{
	
	private View agreementView;

	public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
	
	public View onCreateView( LayoutInflater inflater, ViewGroup  container,Bundle savedInstanceState) {
		agreementView = inflater.inflate(R.layout.dialog_agreement_location, null);
		setContentView2(agreementView);
        TextView tv = (TextView)this.agreementView.findViewById(R.id.agreement_location_agreement_link);
        // getDisplayLanguage(Locale.US) returns the language name in English, for example "Korean"
        // for a Korean locale. The startsWith checks therefore compare against English names,
        // whatever language the device shows.
        String lang = Locale.getDefault().getDisplayLanguage(Locale.US);
        String url;
		if(lang.startsWith("Korean")){
				url = "http://m.messenger.example/term_of_service";
			}else if(lang.startsWith("Turkish")){
				url = "http://m.messenger.example/tr/term_of_service";
			}else{
				url = "http://m.messenger.example/en/term_of_service";
			}
        // The label the layout already gave the view becomes the anchor text, so the visible
        // wording stays the same.
        tv.setText(Html.fromHtml("<a href="+url+">"+tv.getText().toString()+"</a> "));
        // Without LinkMovementMethod, the URLSpan produced by Html.fromHtml would be drawn but
        // would not react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannable = new SpannableString(tv.getText());
        URLSpan[] listSpan = spannable.getSpans(0,spannable.length(), URLSpan.class);

        // Each URLSpan is replaced, over the same start and end, by an anonymous subclass whose
        // onClick only calls super, so tapping still opens the same URL.
        for(URLSpan span : listSpan) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        
                    }
            };
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
		// The inflated layout has already reached the dialog through setContentView2, and the view
		// returned here comes from the parent.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
}
