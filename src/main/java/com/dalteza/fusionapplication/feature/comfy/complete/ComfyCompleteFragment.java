/*
 * Shows the outcome of a comfort submission. newInstance stores a serialized
 * ComfyCompleteViewModel in the arguments, and onCreate reads it back into a
 * ComfyCompletePresenter. Once the views exist, the presenter pushes the message and then either
 * the success or the error state through the ComfyCompleteView callbacks. A "contact us" sentence
 * with a tappable phrase opens the feedback screen.
 */
package com.dalteza.fusionapplication.feature.comfy.complete;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.feedback.FragmentFeedback;
import com.london.fenchurch.R;

public class ComfyCompleteFragment extends CbreFragment
        implements ComfyCompletePresenter.ComfyCompleteView
{
    private CustomTextView    actionResponseText;
    private CustomTextView    comfyContactUs;
    private CustomTextView    comfyFailedText;
    private CustomTextView    comfySuccessText;
    private ImageView         comfyCompleteImage;
    private ComfyCompletePresenter presenter;
    
    public static ComfyCompleteFragment newInstance( ComfyCompleteViewModel model )
    {
        Bundle args = new Bundle(  );
        // The same key string is read back in onCreate, so both places must change together.
        args.putSerializable( "VIEW_MODEL_KEY", model );
        ComfyCompleteFragment fragment = new ComfyCompleteFragment();
        fragment.setArguments( args );
        return fragment;
    }
    
    public ComfyCompleteFragment()
    { }
    
    // -------------------------------------------------------------------------
    // ---- VIEW SETUP ---------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
        // Without arguments no presenter is built, so callers are expected to use newInstance
        // rather than the bare constructor.
        if( bundle != null )
        {
            presenter = new ComfyCompletePresenter( this,
                    ( ComfyCompleteViewModel ) bundle.getSerializable( "VIEW_MODEL_KEY" ) );
        }
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_comfy_complete, container, false );
    }
    
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        
        // All five views must be bound before presenter.showResult below, because the display
        // callbacks write to these fields straight away.
        comfySuccessText = view.findViewById( R.id.comfy_success_title );
        comfyFailedText = view.findViewById( R.id.comfy_error_title );
        actionResponseText = view.findViewById( R.id.comfy_response );
        comfyContactUs = view.findViewById( R.id.comfy_contact_us );
        comfyCompleteImage = view.findViewById( R.id.comfy_complete_image );
    
        // The link text is set up first, so it is ready whichever result state the presenter
        // chooses.
        initSupportText();
        presenter.showResult();
    }
    
    private void initSupportText()
    {
        // supportText is the tappable phrase and contactUsText is the full sentence that must
        // contain it word for word.
        final String supportText = getStringFromResourceWrapper( R.string.comfy_contact_us_text );
        final String contactUsText = getStringFromResourceWrapper( R.string.comfy_contact_us );
        
        SpannableString spannableString = new SpannableString( contactUsText );
        
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick( View widget ) { startFeedbackFragment(); }
            
            @Override
            public void updateDrawState( TextPaint ds )
            {
                super.updateDrawState( ds );
                // Forces an underline on top of the default link styling, so the phrase reads as a
                // link.
                ds.setUnderlineText( true );
            }
        };
        
        // The span covers only the first occurrence of the phrase. For example, a phrase at index
        // 12 with length 10 gets the span over 12 to 22.
        int spanIndex = contactUsText.indexOf( supportText );
        spannableString.setSpan( clickableSpan, spanIndex, spanIndex + supportText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        comfyContactUs.setText( spannableString );
        // LinkMovementMethod is what sends taps on the text to the ClickableSpan; without it
        // onClick never fires.
        comfyContactUs.setMovementMethod( LinkMovementMethod.getInstance() );
    }
    
    // -------------------------------------------------------------------------
    // ---- CLICK ACTION -------------------------------------------------------
    /**
     * Calls {@link FragmentFeedback} screen
     */
    private void startFeedbackFragment()
    {
        // The comfy title string is passed as the argument of the feedback screen.
        FragmentFeedback.newInstance( getStringFromResourceWrapper( R.string.comfy_title ) ).display( getActivity() );
    }
    
    // -------------------------------------------------------------------------
    // ---- PRESENTER ACTION ---------------------------------------------------
    @Override
    public void displaySuccessScreen( int actionColor )
    {
        // getContext is null once the fragment is detached, and ContextCompat.getColor needs a
        // context, so the update is skipped then.
        if( getContext() != null )
        {
            comfySuccessText.setVisibility( View.VISIBLE );
            // actionColor is a color resource id, such as R.color.comfy_too_hot, taken from the
            // view model and turned into an actual color here.
            comfySuccessText.setBackgroundColor( ContextCompat.getColor( getContext(), actionColor ) );
            comfyFailedText.setVisibility( View.GONE );
            comfyCompleteImage.setBackgroundResource( R.drawable.checked );
        }
    }
    
    @Override
    public void displayResponse( String value )
    {
        // Guards against the result arriving before onViewCreated has bound the text view.
        if( actionResponseText != null )
        {
            actionResponseText.setText( value );
        }
    }
    
    @Override
    public void displayErrorScreen()
    {
        if( getContext() != null )
        {
            comfySuccessText.setVisibility( View.GONE );
            // The success title is hidden here, but it still gets a neutral gray background so it
            // does not keep an earlier action color.
            comfySuccessText.setBackgroundColor( ContextCompat.getColor( getContext(), R.color.warm_gray ) );
            comfyFailedText.setVisibility( View.VISIBLE );
            comfyCompleteImage.setBackgroundResource( R.drawable.unchecked );
        }
    }
}
