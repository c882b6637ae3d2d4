/*
 * Screen that reads typed text aloud in English and shows spoken English as a numbered list of
 * recognized alternatives. onCreate builds one TextToSpeech engine that both buttons use. The
 * speak button picks US or UK English from a radio button and falls back through other English
 * locales. The listen button stops any speech and starts the system recognizer with request code
 * 1; its results come back in onActivityResult. Leaving the screen takes two back presses within
 * eight seconds, tracked by backPressedOnce and a countdown timer. Speech stops on pause, and the
 * engine is shut down on destroy.
 */
package org.zalmezo.texample;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpeechActivity extends Activity {

    /**
     * Created in onCreate. It can only speak after its init callback reports success, and onPause
     * and onDestroy stop it.
     */
    private TextToSpeech tts = null;
    private ImageButton speakButton;
    private TextView resultView;
    /**
     * True means the next back press only shows a warning. False means a warning is active, and
     * the next press leaves the screen.
     */
    private boolean backPressedOnce = true;
    private CountDownTimer myTimer = null;

    /**
     * Before Lollipop, speak takes the utterance id through a parameter map. QUEUE_FLUSH drops
     * anything still queued, so only the newest text is spoken.
     */
    @SuppressWarnings("deprecation")
    private void speakLegacy(String tvMessage) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");

        tts.speak(tvMessage, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern(String tvMessage) {
        // The activity's hash code is used as the utterance id, so every call from this instance
        // uses the same id.
        String myUtteranceId = "" + hashCode();
        tts.speak(tvMessage, TextToSpeech.QUEUE_FLUSH, null, myUtteranceId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String resultText = "";
            // Code 1 matches the request started by the listen button. A different code, or a
            // cancelled or failed recognition, shows the no-result text instead.
            if ((requestCode == 1) && (resultCode == RESULT_OK)) {
                //store the returned word list as an ArrayList
                ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (matches == null || matches.isEmpty()) {
                    resultText = "بدون نتیجه";
                } else {
                    for (int i = 0; i < matches.size(); i++) {
                        // Each alternative gets its 1-based position. For example, matches [hello,
                        // hollow] give "1. hello \n2. hollow \n".
                        resultText += (i + 1) + ". " + matches.get(i) + " \n";
                    }
                }
                resultView.setText(resultText);
            }
            else {
                resultText = "بدون نتیجه";
                resultView.setText(resultText);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {

        final Toast toast = Toast.makeText(getBaseContext(), "جهت خروج گزینه بازگشت را مجددا انتخاب نمایید.", Toast.LENGTH_SHORT);

        if(backPressedOnce)
        {
            toast.show();
            // The total time and the tick interval are both 8000 ms, so the exit window lasts
            // eight seconds. onFinish then sets backPressedOnce again, and the next press warns
            // again.
            myTimer = new CountDownTimer(8000, 8000) {
                @Override
                public void onFinish() {
                    backPressedOnce = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    toast.show();
                }
            };
            myTimer.start();
            backPressedOnce = false;
        }else
        {
            // The timer is cancelled before exiting so that its onFinish does not run after the
            // activity has gone. The pending toast is also dismissed.
            if(myTimer != null)
            {
                myTimer.cancel();
                toast.cancel();
                myTimer = null;
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);

        speakButton = findViewById(R.id.speech_play);
        // Engine setup runs asynchronously. On failure an error toast is shown and the speak
        // button is hidden; on success the speech rate is slowed to 0.8.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    Toast.makeText(getBaseContext(), "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.", Toast.LENGTH_SHORT).show();
                    speakButton.setVisibility(View.INVISIBLE);
                }else {
                    tts.setSpeechRate(0.8F);
                }
            }
        });

        ImageButton listenButton = findViewById(R.id.speech_record);
        resultView = findViewById(R.id.speech_recog_textview);
        final EditText editText = findViewById(R.id.speech_editText);

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(tts.isSpeaking())
                        tts.stop();

                    String ttspeech = editText.getText().toString();

                    // Empty input does nothing, so pressing speak with a blank field only stops
                    // any current speech.
                    if(ttspeech.length() > 0) {
                        Locale aLocale = Locale.US;
                        RadioButton rb = findViewById(R.id.speech_rb_uk);

                        if (rb.isChecked()) {
                            aLocale = Locale.UK;
                        }

                        // Locales are tried in order: the chosen one, then the other of US and UK,
                        // then generic English. If all three lack data or support, a toast is
                        // shown and nothing is spoken. For example, if UK is chosen but missing,
                        // US is tried next.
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
                                    Toast.makeText(getBaseContext(), "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // The four-argument speak method exists from Lollipop on, so older devices
                        // use the map-based form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            speakModern(ttspeech);
                        } else {
                            speakLegacy(ttspeech);
                        }
                    }
                }catch(Exception ex)
                {
                    String dmsg = ex.getMessage();
                    Toast.makeText(getBaseContext(), "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.\n" + dmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(tts.isSpeaking())
                        tts.stop();

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please start speaking");
                    // Asks for at most five alternatives, which onActivityResult numbers 1 to 5.
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
                    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                    // Request code 1 is the value onActivityResult checks. If no recognizer
                    // activity is installed, the launch throws and the empty catch means nothing
                    // happens.
                    startActivityForResult(intent, 1);
                }catch (Exception ex) {}
            }
        });
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (tts != null) {
            // Pausing only stops speech; the engine stays alive for when the screen comes back,
            // and onDestroy releases it.
            tts.stop();
        }
        super.onPause();
    }
}
