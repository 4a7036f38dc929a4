/*
 * Builds the content views for the app's dialogs in code rather than from XML, and colours the tab
 * indicators of the main menu. Each create method makes a new vertical LinearLayout that fills the
 * parent's width and wraps its height, adds styled TextViews and sometimes an EditText, and
 * returns it for the caller to place in a dialog. None of these methods keeps a reference to the
 * views it builds. The entry fields and the port error text get fixed resource ids, so code
 * holding the returned layout can find them and read the input or show the error. The only shared
 * state is the static touch listener, one instance for every element it is attached to.
 */
package app.server.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.zallavia.android.file.manager.R;

/**
 * Utility class for setting UI layout for some dialogs; also holds a shared touch listener for elements
 */
public class DialogLayouts {

    /**
     * One PressHighlightListener instance is built when the class loads and shared by every view
     * it is set on. The field is public, static and not final, so anything that reassigns it
     * changes the listener handed out from then on.
     */
    public static View.OnTouchListener touchListener = new PressHighlightListener();

    /**
     * Creates a layout for displaying a password entry field for setting new passwords
     * @param context
     * @param password - content to set in password entry field
     * @return LinearLayout with password entry field
     */
    public static LinearLayout createPasswordLayout(Context context, String password){
        
        // Returns a label above a text field that starts with the given password. The field has id
        // passwd_txt_id, so the caller reads the entered value with findViewById on the returned
        // layout.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Converts 4 density-independent pixels to real pixels for this screen, and the int cast
        // drops the fraction. At density 1.5 this gives 6 px, at 2.0 it gives 8 px, and at 2.625
        // it gives 10.5, which truncates to 10 px. Every method below works out the same value
        // this way.
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        TextView infoText = new TextView(context);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin is set, so the label keeps a small gap above the field below it.
        infoTextParams.setMargins(0, 0, 0, extraMargin);
        infoText.setLayoutParams(infoTextParams);
        // The colour string is parsed on every call; #000000 is opaque black.
        infoText.setTextColor(Color.parseColor("#000000"));
        // The size is in scaled pixels, so it grows with the user's system font-size setting as
        // well as with screen density.
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoText.setTypeface(Typeface.DEFAULT);
        infoText.setText("Set your password");
        innerLayout.addView(infoText);      
        
        EditText passwordText = new EditText(context);
        // The id comes from the app's generated R class, and it is how the field is found again
        // once the dialog is showing.
        passwordText.setId(R.id.passwd_txt_id);
        // The starting text is set before any filter exists, so the 10-character limit below does
        // not apply to it; it applies only to later edits.
        passwordText.setText(password);
        passwordText.setTextColor(Color.parseColor("#000000"));
        // The cursor is turned on explicitly so that the prefilled field shows where typing will
        // go.
        passwordText.setCursorVisible(true);
        InputFilter[] filters = new InputFilter[1];
        // LengthFilter(10) rejects or cuts any edit that would make the text longer than 10
        // characters; a paste of 15 characters into an empty field keeps only the first 10.
        filters[0] = new InputFilter.LengthFilter(10);
        passwordText.setFilters(filters);
        innerLayout.addView(passwordText);
        
        return innerLayout;
    }
    
    /**
     * Creates a layout for displaying a text entry field for setting the service port 
     * @param context
     * @param port - content to set in port entry field
     * @return LinearLayout with port entry field
     */
    public static LinearLayout createPortLayout(Context context, String port){
        
        // Returns a label, a numeric field holding the given port, and a hidden error line. The
        // caller finds these through port_txt_id and port_error_id.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        TextView infoText = new TextView(context);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextParams.setMargins(0, 0, 0, extraMargin);
        infoText.setLayoutParams(infoTextParams);
        infoText.setTextColor(Color.parseColor("#000000"));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoText.setTypeface(Typeface.DEFAULT);
        infoText.setText("Set service port (1024 - 65535)");
        innerLayout.addView(infoText);  
        
        EditText portText = new EditText(context);
        portText.setId(R.id.port_txt_id);
        portText.setText(port);
        // TYPE_CLASS_NUMBER asks the keyboard for digits, so the field expects plain numbers with
        // no sign or decimal point.
        portText.setInputType(InputType.TYPE_CLASS_NUMBER);
        portText.setTextColor(Color.parseColor("#000000"));
        InputFilter[] filters = new InputFilter[1];
        // Five characters are enough for 65535, but this filter also lets through values such as
        // 00080 or 99999. The 1024 to 65535 range in the label is not checked in this method.
        filters[0] = new InputFilter.LengthFilter(5);
        portText.setFilters(filters);
        innerLayout.addView(portText);
        
        TextView errorText = new TextView(context);
        LinearLayout.LayoutParams errorTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This id lets the caller find the error line and make it visible when the entered port is
        // out of range.
        errorText.setId(R.id.port_error_id);
        // The line has a margin above and below, so once it is shown it does not sit directly
        // against the field.
        errorTextParams.setMargins(0, extraMargin, 0, extraMargin);
        errorText.setLayoutParams(errorTextParams);
        // #CB3030 is a red, and together with the smaller 11 sp size it marks this line as an
        // error rather than a label.
        errorText.setTextColor(Color.parseColor("#CB3030"));
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        errorText.setTypeface(Typeface.DEFAULT);
        errorText.setText("Please insert a value between 1024 and 65535");
        // GONE hides the view and also removes its space from the layout, so the dialog is no
        // taller until the error is shown.
        errorText.setVisibility(View.GONE);
        innerLayout.addView(errorText);      
        
        return innerLayout;
    }
    
    /**
     * Creates a layout for displaying a warning regarding the absence of storage access to the application
     * @param context
     * @return LinearLayout with warning regarding storage access not being granted 
     */
    public static LinearLayout createStorageWarningLayout(Context context){

        // Returns two fixed paragraphs telling the user that storage access was refused and what
        // stops working without it. The method takes no input apart from the context.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        // The 13 sp size used from here on is smaller than the 15 sp labels above the entry
        // fields.
        TextView text = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, extraMargin);
        text.setLayoutParams(textParams);
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTypeface(Typeface.DEFAULT);
        text.setText("Storage access was not granted to WiFi File Browser.");
        innerLayout.addView(text);

        
        TextView infoText = new TextView(context);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText.setLayoutParams(infoTextParams);
        // The margin is set after the params object is given to the view. The view holds that same
        // object and the margin is read when the view is laid out, so the margin still takes
        // effect.
        infoTextParams.setMargins(0, 0, 0, extraMargin);
        infoText.setTextColor(Color.parseColor("#000000"));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText.setTypeface(Typeface.DEFAULT);
        infoText.setText("Without storage access the application won't be able to transfer files between your mobile device and your computer.");
        innerLayout.addView(infoText);
        
        return innerLayout;
    }
    
    /**
     * Creates a layout for displaying an error message when the application fails to validate the license
     * @param context
     * @param errorCode - application license verification error code
     * @return LinearLayout with license verification failure error
     */
    public static LinearLayout createLicenseErrorLayout(Context context, String errorCode){

        // Returns a stack of seven paragraphs explaining a failed licence check, listing steps to
        // try, and ending with the given error code. All seven use the same colour, size and 4 dp
        // bottom margin.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );

        // Each paragraph gets its own LayoutParams object, so changing one paragraph's margins
        // does not move the others.
        TextView infoTextView = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextViewParams.setMargins(0, 0, 0, extraMargin);
        infoTextView.setLayoutParams(infoTextViewParams);
        infoTextView.setTextColor(Color.parseColor("#000000"));
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView.setTypeface(Typeface.DEFAULT);
        infoTextView.setText("Could not verify your license status in Google Play Licensing Service!");
        innerLayout.addView(infoTextView);
        
        TextView infoTextView2 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextViewParams2.setMargins(0, 0, 0, extraMargin);
        infoTextView2.setLayoutParams(infoTextViewParams2);
        infoTextView2.setTextColor(Color.parseColor("#000000"));
        infoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView2.setTypeface(Typeface.DEFAULT);
        // The two string pieces are joined at compile time into one paragraph; the space at the
        // end of the first piece stops the words from running together.
        infoTextView2.setText("In order to validate your license you should have an Internet connection available " +
                "in your device. Note that after validating your license you don't need an Internet connection anymore.");
        innerLayout.addView(infoTextView2);
        
        
        TextView infoTextView3 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView3.setLayoutParams(infoTextViewParams3);
        // As in the storage warning, the margin is set after the params are attached, which works
        // because the view keeps the same params object.
        infoTextViewParams3.setMargins(0, 0, 0, extraMargin);
        infoTextView3.setTextColor(Color.parseColor("#000000"));
        infoTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView3.setTypeface(Typeface.DEFAULT);
        infoTextView3.setText("If the license validation fails and you legitimately purchased this application from " +
                "the Google Play store try one of the following:");
        innerLayout.addView(infoTextView3);
        
        TextView infoTextView4 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView4.setLayoutParams(infoTextViewParams4);
        infoTextViewParams4.setMargins(0, 0, 0, extraMargin);
        infoTextView4.setTextColor(Color.parseColor("#000000"));
        infoTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView4.setTypeface(Typeface.DEFAULT);
        // The leading " - " is plain text that makes a bullet; there is no list widget, so each
        // item is its own TextView.
        infoTextView4.setText(" - Confirm that you have the latest application version installed");
        innerLayout.addView(infoTextView4);
        
        TextView infoTextView5 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView5.setLayoutParams(infoTextViewParams5);
        infoTextViewParams5.setMargins(0, 0, 0, extraMargin);
        infoTextView5.setTextColor(Color.parseColor("#000000"));
        infoTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView5.setTypeface(Typeface.DEFAULT);
        infoTextView5.setText(" - Clear Google Play application data in your device settings");
        innerLayout.addView(infoTextView5);
        
        TextView infoTextView6 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView6.setLayoutParams(infoTextViewParams6);
        infoTextViewParams6.setMargins(0, 0, 0, extraMargin);
        infoTextView6.setTextColor(Color.parseColor("#000000"));
        infoTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView6.setTypeface(Typeface.DEFAULT);
        infoTextView6.setText(" - Try again at a later time as this could be a temporary network problem");
        innerLayout.addView(infoTextView6);
        
        TextView infoTextView7 = new TextView(context);
        LinearLayout.LayoutParams infoTextViewParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView7.setLayoutParams(infoTextViewParams7);
        infoTextViewParams7.setMargins(0, 0, 0, extraMargin);
        infoTextView7.setTextColor(Color.parseColor("#000000"));
        infoTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoTextView7.setTypeface(Typeface.DEFAULT);
        // The error code is joined onto the message with string concatenation, so a null errorCode
        // is shown as the text "null" instead of causing an exception.
        infoTextView7.setText(" - Contact the developer at support@filebrowser.example and provide the following error code: " + errorCode);
        innerLayout.addView(infoTextView7);
        
        return innerLayout;
    }
    
    /**
     * Creates a layout for displaying a message
     * @param context
     * @param message
     * @return Linear layout for displaying a message
     */
    public static LinearLayout createMessageLayout(Context context, String message){
        
        // Returns one paragraph holding the caller's message, styled like the other 13 sp
        // paragraphs with the same 4 dp bottom margin.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        TextView text = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, extraMargin);
        text.setLayoutParams(textParams);
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTypeface(Typeface.DEFAULT);
        // The message is shown as given, with no trimming or length limit, and the TextView wraps
        // long text over several lines because its width matches the parent.
        text.setText(message);
        innerLayout.addView(text);
        
        return innerLayout;
    }
    
    
    /**
     * Creates a layout with the notice that password protection stays free for users who already used it
     * @param context
     * @return LinearLayout with the password protection notice
     */
    public static LinearLayout createPremiumNoticeLayout(Context context){

        // Returns seven fixed paragraphs telling the user they keep password protection for free
        // and how to avoid losing it. The method takes no input apart from the context.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        TextView text = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, extraMargin);
        text.setLayoutParams(textParams);
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTypeface(Typeface.DEFAULT);
        text.setText("Please read carefully:");
        innerLayout.addView(text);
        

        TextView text2 = new TextView(context);
        LinearLayout.LayoutParams text2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text2Params.setMargins(0, 0, 0, extraMargin);
        text2.setLayoutParams(text2Params);
        text2.setTextColor(Color.parseColor("#000000"));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text2.setTypeface(Typeface.DEFAULT);
        text2.setText("You have been awarded a Premium feature!");
        innerLayout.addView(text2);
        

        TextView text3 = new TextView(context);
        LinearLayout.LayoutParams text3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text3.setLayoutParams(text3Params);
        text3Params.setMargins(0, 0, 0, extraMargin);
        text3.setTextColor(Color.parseColor("#000000"));
        text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text3.setTypeface(Typeface.DEFAULT);
        // The pieces of each long paragraph are string literals joined at compile time, so each
        // paragraph below is still a single TextView.
        text3.setText("Password protection is now a Premium feature but we detected that you " +
        		"were already using it so you will have this feature for free.");
        innerLayout.addView(text3);
        

        TextView text4 = new TextView(context);
        LinearLayout.LayoutParams text4Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text4.setLayoutParams(text4Params);
        text4Params.setMargins(0, 0, 0, extraMargin);
        text4.setTextColor(Color.parseColor("#000000"));
        text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text4.setTypeface(Typeface.DEFAULT);
        text4.setText("If you ever clear WiFi File Browser application data you WILL lose this Premium feature.");
        innerLayout.addView(text4);
        

        TextView text5 = new TextView(context);
        LinearLayout.LayoutParams text5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text5.setLayoutParams(text5Params);
        text5Params.setMargins(0, 0, 0, extraMargin);
        text5.setTextColor(Color.parseColor("#000000"));
        text5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text5.setTypeface(Typeface.DEFAULT);
        // The escaped quotes show the setting's name in quotation marks within the text.
        text5.setText("If you ever uninstall this application please make sure that you have " +
        		"\"Back up my data\" ENABLED in your device settings. Failing to do so while uninstalling WILL make you lose the free password protection feature. " +
        		"It is also OK to install the application in another device as long as you have \"Back up my data\" ENABLED in your device settings.");
        innerLayout.addView(text5);
        
        TextView text6 = new TextView(context);
        LinearLayout.LayoutParams text6Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text6.setLayoutParams(text6Params);
        text6Params.setMargins(0, 0, 0, extraMargin);
        text6.setTextColor(Color.parseColor("#000000"));
        text6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text6.setTypeface(Typeface.DEFAULT);
        text6.setText("To enable \"Back up my data\" in your device settings:");
        innerLayout.addView(text6);
        
        TextView text7 = new TextView(context);
        LinearLayout.LayoutParams text7Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text7.setLayoutParams(text7Params);
        text7Params.setMargins(0, 0, 0, extraMargin);
        text7.setTextColor(Color.parseColor("#000000"));
        text7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text7.setTypeface(Typeface.DEFAULT);
        // The " > " separators are plain text showing the path through the device settings menus.
        text7.setText("Settings > Privacy > Back up my data");
        innerLayout.addView(text7);
        
        return innerLayout;
        
    }
    
    /**
     * Creates a layout for showing application Premium features that are supported
     * @param context
     * @return LinearLayout consisting of Premium features that are supported description
     */
    public static LinearLayout createPremiumFeaturesLayout(Context context){
        
        // Returns an introduction, a six-item feature list and a closing line for screens that
        // offer the Premium version. Spacing is set up so that the list sits as one compact block.
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        int extraMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics()
                );
        
        TextView infoText = new TextView(context);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first two paragraphs have a bottom margin to separate them from each other and from
        // the list below.
        infoTextParams.setMargins(0, 0, 0, extraMargin);
        infoText.setLayoutParams(infoTextParams);
        infoText.setTextColor(Color.parseColor("#000000"));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText.setTypeface(Typeface.DEFAULT);
        infoText.setText("This feature is only available in Premium version.");
        innerLayout.addView(infoText);   
        
        TextView infoText2 = new TextView(context);
        LinearLayout.LayoutParams infoText2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText2.setLayoutParams(infoText2Params);
        infoText2Params.setMargins(0, 0, 0, extraMargin);
        infoText2.setTextColor(Color.parseColor("#000000"));
        infoText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText2.setTypeface(Typeface.DEFAULT);
        infoText2.setText("Premium version includes the following features:");
        innerLayout.addView(infoText2);  
        
        TextView infoText3 = new TextView(context);
        LinearLayout.LayoutParams infoText3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText3.setLayoutParams(infoText3Params);
        // None of the six list items has a margin, so they sit tightly under each other and read
        // as one list.
        infoText3.setTextColor(Color.parseColor("#000000"));
        infoText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText3.setTypeface(Typeface.DEFAULT);
        infoText3.setText(" - Hide files and folders from computer access");
        innerLayout.addView(infoText3);
        

        TextView infoText4 = new TextView(context);
        LinearLayout.LayoutParams infoText4Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText4.setLayoutParams(infoText4Params);
        infoText4.setTextColor(Color.parseColor("#000000"));
        infoText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText4.setTypeface(Typeface.DEFAULT);
        infoText4.setText(" - Search SD card for files and folders");
        innerLayout.addView(infoText4);
        

        TextView infoText5 = new TextView(context);
        LinearLayout.LayoutParams infoText5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText5.setLayoutParams(infoText5Params);
        infoText5.setTextColor(Color.parseColor("#000000"));
        infoText5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText5.setTypeface(Typeface.DEFAULT);
        infoText5.setText(" - Password protection");
        innerLayout.addView(infoText5);
        
        TextView infoText6 = new TextView(context);
        LinearLayout.LayoutParams infoText6Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText6.setLayoutParams(infoText6Params);
        infoText6.setTextColor(Color.parseColor("#000000"));
        infoText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText6.setTypeface(Typeface.DEFAULT);
        infoText6.setText(" - Home screen widget");
        innerLayout.addView(infoText6);
        
        TextView infoText7 = new TextView(context);
        LinearLayout.LayoutParams infoText7Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText7.setLayoutParams(infoText7Params);
        infoText7.setTextColor(Color.parseColor("#000000"));
        infoText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText7.setTypeface(Typeface.DEFAULT);
        infoText7.setText(" - Overall data transfer statistics");
        innerLayout.addView(infoText7);
        
        TextView infoText8 = new TextView(context);
        LinearLayout.LayoutParams infoText8Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText8.setLayoutParams(infoText8Params);
        infoText8.setTextColor(Color.parseColor("#000000"));
        infoText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText8.setTypeface(Typeface.DEFAULT);
        infoText8.setText(" - No ads");
        innerLayout.addView(infoText8);
        
        TextView infoText9 = new TextView(context);
        LinearLayout.LayoutParams infoText9Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoText9.setLayoutParams(infoText9Params);
        // This line alone uses a top margin instead of a bottom one, to separate the closing
        // sentence from the tight list above it.
        infoText9Params.setMargins(0, extraMargin, 0, 0);
        infoText9.setTextColor(Color.parseColor("#000000"));
        infoText9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        infoText9.setTypeface(Typeface.DEFAULT);
        infoText9.setText("Premium version purchasing is also a donation and supports the developer to continuously improve this application.");
        innerLayout.addView(infoText9);  
        
        return innerLayout;
    }
    
    /**
     * Sets highlight on selected application menu tab
     * @param activity
     * @param selectedViewId - selected view id
     */
    public static void highlightSelectedTab(Activity activity, int selectedViewId){
        // Colours four fixed tab indicators: the one whose id equals selectedViewId turns blue
        // (#6086DB) and the rest turn light grey (#DDDDDD). For example, passing
        // R.id.stats_selected makes only the stats indicator blue; an id that matches none of the
        // four leaves all four grey. The activity's current layout must contain all four ids,
        // because findViewById returns null for a missing view and the following
        // setBackgroundColor call would then throw.
        activity.findViewById(R.id.folders_selected).setBackgroundColor(selectedViewId == R.id.folders_selected ? Color.parseColor("#6086DB") : Color.parseColor("#DDDDDD"));
        activity.findViewById(R.id.service_selected).setBackgroundColor(selectedViewId == R.id.service_selected ? Color.parseColor("#6086DB") : Color.parseColor("#DDDDDD"));
        activity.findViewById(R.id.stats_selected).setBackgroundColor(selectedViewId == R.id.stats_selected ? Color.parseColor("#6086DB") : Color.parseColor("#DDDDDD"));
        activity.findViewById(R.id.settings_selected).setBackgroundColor(selectedViewId == R.id.settings_selected ? Color.parseColor("#6086DB") : Color.parseColor("#DDDDDD"));
    }
    
}
