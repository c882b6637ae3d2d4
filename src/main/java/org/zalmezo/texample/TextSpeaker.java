/*
 * Wraps a TextToSpeech engine so that code outside an activity can speak text. initialize must be
 * called first: it creates the engine asynchronously and sets ready only after setup succeeds.
 * Until then, stopSpeaking and speakText return without doing anything. speakText uses the same
 * locale fallback as the speech screen and reports errors as long toasts through the stored
 * context. release shuts the engine down and clears ready, after which initialize is needed again.
 */
package org.zalmezo.texample;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

class TextSpeaker {
    private TextToSpeech tts = null;
    /**
     * Set by the engine's init callback and cleared by release. Every speaking method checks it
     * first.
     */
    private boolean ready = false;
    /**
     * Kept from initialize so that speakText can show toasts later.
     */
    private Context context;

    public TextSpeaker() {

    }

    /*==============================================================================================
    Function Name      : isBlank
    Function Parameter :
                    -@_xstring : Target string
    Return Parameter   : Boolean
    Description        :
        -Checks if the input string is blank or null.
    ==============================================================================================*/
    private boolean isBlank(String _xstring) {
        // Only null or empty text counts as blank. A single space has length 1, so it is passed on
        // to be spoken.
        boolean retVal = true;
        try {
            if (_xstring != null) {
                if (_xstring.length() >= 1) {
                    retVal = false;
                }
            }
        } catch (Exception ex) {
        }
        return retVal;
    }

    @SuppressWarnings("deprecation")
    private void speakLegacy(String tvMessage) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");

        tts.speak(tvMessage, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern(String tvMessage) {
        // The hash code of this object is the utterance id, so all speech from one instance shares
        // the same id.
        String myUtteranceId = "" + hashCode();
        tts.speak(tvMessage, TextToSpeech.QUEUE_FLUSH, null, myUtteranceId);
    }

    public void stopSpeaking() {
        if (!ready)
            return;

        if (tts.isSpeaking())
            tts.stop();
    }

    public void initialize(Context _context) {
        context = _context;

        // The listener sets ready only on success, so a failed setup leaves the object silent
        // without any error shown.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    tts.setSpeechRate(0.8F);
                }
            }
        });
    }

    public void speakText(String textToSpeech, Locale aLocale) {
        if (!ready)
            return;

        try {
            if (!isBlank(textToSpeech)) {
                // Locales are tried in order: the requested one, then US (or UK when US was the
                // one requested), then generic English. A long toast appears only when all three
                // lack data or support.
                int result = tts.setLanguage(aLocale);

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Locale alternative = Locale.US;
                    if (aLocale.equals(Locale.US)) {
                        alternative = Locale.UK;
                    }
                    result = tts.setLanguage(alternative);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        alternative = Locale.ENGLISH;
                        result = tts.setLanguage(alternative);

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(context, "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // Lollipop and later use the four-argument speak method; older releases use the
                // deprecated map form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    speakModern(textToSpeech);
                } else {
                    speakLegacy(textToSpeech);
                }
            }
        } catch (Exception ex) {
            String dmsg = ex.getMessage();
            Toast.makeText(context, "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.\n" + dmsg, Toast.LENGTH_LONG).show();
        }
    }

    /*==============================================================================================
    Function Name      : release
    Function Parameter : None
    Return Parameter   : None
    Description        :
        -Stops speaking and shuts down the TextToSpeech object to release all related resources.
    ==============================================================================================*/
    public void release() {
        // Setting tts to null and clearing ready turns later speak and stop calls into no-ops, and
        // a second release does nothing.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            ready = false;
        }
    }
}
