/*
 * Wraps a Retrofit client for a word-lookup service. The constructor builds the WordsApi interface
 * once; getWordDetails sends GET words/{word} asynchronously and merges all results into four
 * lists. Gson maps the JSON body onto WordResponse and Result by field name. Both outcomes are
 * posted through a main-thread Handler, so callbacks may touch views.
 */
package com.melnolin.mesogjuhet.Retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Looks a word up on the words service (GET words/{word}). Its base URL is the system property
 * words.api.url, by default the real service. Callbacks arrive on the main thread.
 */
public class WordsApiClient {

    /**
     * Each lookup calls exactly one of these two methods.
     */
    public interface WordsApiCallback {
        void onSuccess(List<String> definitions, List<String> examples, List<String> synonyms, List<String> antonyms);

        void onFailure(Throwable t);
    }

    interface WordsApi {
        @GET("words/{word}")
        Call<WordResponse> getWord(@Path("word") String word);
    }

    /**
     * Field names must match the JSON keys because Gson fills them by reflection; a missing key
     * leaves its field null.
     */
    static class WordResponse {
        List<Result> results;
    }

    static class Result {
        String definition;
        List<String> examples, synonyms, antonyms;
    }

    private final WordsApi api;

    public WordsApiClient() {
        // Passing mainThread::post as the callback executor makes Retrofit deliver onResponse and
        // onFailure on the main looper.
        Handler mainThread = new Handler(Looper.getMainLooper());
        api = new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("words.api.url", "https://wordsapiv1.p.rapidapi.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(WordsApi.class);
    }

    /** Hands on the definitions, examples, synonyms and antonyms of all the word's results. */
    public void getWordDetails(String word, WordsApiCallback callback) {
        api.getWord(word).enqueue(new Callback<WordResponse>() {
            @Override
            public void onResponse(Call<WordResponse> call, Response<WordResponse> response) {
                // An HTTP error, a missing body or a body without results all count as failure,
                // and the message carries the status code; a 404 gives "Words service: HTTP 404",
                // and a 200 without results gives "HTTP 200".
                if (!response.isSuccessful() || response.body() == null || response.body().results == null) {
                    callback.onFailure(new Exception("Words service: HTTP " + response.code()));
                    return;
                }
                // Results are flattened in order: two results with two examples each give examples
                // four entries, the first result's pair coming first.
                List<String> definitions = new ArrayList<>(), examples = new ArrayList<>(),
                        synonyms = new ArrayList<>(), antonyms = new ArrayList<>();
                for (Result result : response.body().results) {
                    // Null fields are skipped, so a list may be empty but is never null.
                    if (result.definition != null) definitions.add(result.definition);
                    if (result.examples != null) examples.addAll(result.examples);
                    if (result.synonyms != null) synonyms.addAll(result.synonyms);
                    if (result.antonyms != null) antonyms.addAll(result.antonyms);
                }
                callback.onSuccess(definitions, examples, synonyms, antonyms);
            }

            @Override
            public void onFailure(Call<WordResponse> call, Throwable t) {
                // Network and response-conversion errors, such as malformed JSON, arrive here and
                // are passed on unchanged.
                callback.onFailure(t);
            }
        });
    }
}
