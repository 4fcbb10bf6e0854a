package rh.rach.battery.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

import rh.rach.battery.R;

/**
 * Started service that speaks one text taken from the intent extra keyed by R.string.speechText.
 * It stops itself when the utterance finishes or fails. Binding returns null.
 */
public class ServiceTextToSpeech extends Service implements TextToSpeech.OnInitListener{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static TextToSpeech tts;

    String text = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without the extra, or with no intent on a restart, the text from an earlier start, or "",
        // is spoken.
        if(intent != null && intent.hasExtra(getString(R.string.speechText))) {
            text = intent.getStringExtra(getString(R.string.speechText));
        }
        try {
            // An engine from an earlier start is released first. The new one reports readiness
            // later through onInit, and speaking happens there.
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(this, this);
        }catch (Exception e){}

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int initStatus) {
        if (initStatus == TextToSpeech.SUCCESS) {
            int result = 0;
            if(tts != null) {
                // UK English is preferred. If its data is missing or unsupported, generic English
                // is set. result stays 0 in that case, so the text is still spoken.
                if (tts.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_AVAILABLE)
                    result = tts.setLanguage(Locale.UK);
                else if (tts.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_MISSING_DATA
                        || tts.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_NOT_SUPPORTED)
                    tts.setLanguage(Locale.ENGLISH);

                // If setLanguage for UK itself reports missing data or no support, English is set,
                // nothing is spoken and the service stops.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.setLanguage(Locale.ENGLISH);
                    stopSelf();
                } else {
                    speak(text);
                }
            }

        } else {
            stopSelf();
        }
    }

    AudioManager audioManager;
    private void speak(String text) {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        previousVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int speechStream = AudioManager.STREAM_MUSIC;

        // API 21 and later take a Bundle plus a separate utterance id. Earlier APIs fire progress
        // callbacks only when KEY_PARAM_UTTERANCE_ID is set, which here is the text itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle params = new Bundle(1);
            // Setting the audio stream
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, speechStream);

            String utteranceId = hashCode() + "";
            // Sending the params to the TTS engine
            if(tts != null)
                tts.speak(text,TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Setting the utterance ID
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            // Setting the audio stream
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_MUSIC));
            // Sending the params to the TTS engine
            if(tts != null)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
        // Both completion and error stop the service, and onDestroy then shuts the engine down.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                stopSelf();
            }

            @Override
            public void onError(String utteranceId) {
                stopSelf();
            }
        });
    }

    final int[] previousVolume = new int[1];
    int[] volumeBuffer = new int[]{0};

}
