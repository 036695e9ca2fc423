/*
 * Static helpers that throttle and perform the holiday data update. checkForUpdate decides, at
 * most once a day, whether to launch a HolidaysDownloadTask. That task then calls
 * fetchRemoteVersion, downloadBytes and saveToFile, and the network calls go through openStream
 * for HTTP GET requests. The static fields are state shared with the task: BASE_FOLDER is the
 * target folder, lastCheckTime the in-process time of the last check, and updateYear the newest
 * year known, loaded from preferences here and raised by the task.
 */
package com.mitara.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HolidaysDownloader {


    // Interval to wait between two consecutive download of holidays.
    private static final long  ONE_DAY = 24*60*60*1000;
    /**
     * Ends with the path separator, so callers append a bare file name; it is filled lazily from
     * the context's files folder before the first task starts.
     */
    static String BASE_FOLDER;
    /**
     * Zero means no check is recorded in this process, which lets checkForUpdate fall through to
     * the persisted time.
     */
    static long lastCheckTime = 0;
    public static int updateYear = 0;
 
    /**
     * Returns true only when a download task was started. Example: with a stored last time of 0,
     * now is always at least a day later, so the task runs on a first install. While the stored
     * time is less than a day old and not in the future, lastCheckTime is left unchanged, so every
     * call rereads the preferences.
     */
    public static boolean checkForUpdate(Context context) {
    	long now = System.currentTimeMillis();
        if (lastCheckTime == 0 || now >= lastCheckTime + ONE_DAY) {
            final SharedPreferences prefs = ClockUtils.getPreferences(context);
            long last = prefs.getLong("preferences_last_time_download", 0);
            updateYear = prefs.getInt("preferences_holidays_lastest_year",
            		2020);
            if (now >= last + ONE_DAY) {
            	if (BASE_FOLDER == null) {
            		BASE_FOLDER = context.getFilesDir().getPath() + File.separator;
            	}
                HolidaysDownloadTask task = new HolidaysDownloadTask(context, prefs);
                task.execute();
                return true;
            } else if (last > now) {
                lastCheckTime = now;
                prefs.edit().putLong("preferences_last_time_download", lastCheckTime).commit();
            }
        }
        return false;
    }

    /**
     * Yields the response body only for status 200; any other status or a request error gives
     * null, and the caller must close a stream it gets.
     */
    private static InputStream openStream(String link) {
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpGet get = new HttpGet(link);
    	
    	InputStream inputStream = null;
    	
    	HttpResponse response;
    	try {
    		response = httpclient.execute(get);
    		if (response.getStatusLine().getStatusCode() == 200) {
    			HttpEntity entity = response.getEntity();
    			inputStream = entity.getContent();
    		}
	    } catch (ClientProtocolException e) {
	        Log.e("CAL_HolidaysDownloader", "Error:" + e);
	    } catch (IOException e) {
	    	Log.e("CAL_HolidaysDownloader", "Error:" + e);
	    }
        return inputStream;
    }

	/**
	 * Replaces any existing file and returns true only after the write and flush succeed; errors
	 * while closing are ignored.
	 */
	static boolean saveToFile(byte[] data, String fileName) {
		boolean result = false;
		DataOutputStream dos = null;
		File file = new File(fileName);
		try {
		    dos = new DataOutputStream(new FileOutputStream(file));
		    dos.write(data);
		    dos.flush();
		    result = true;
		} catch (FileNotFoundException e) {
			Log.e("CAL_HolidaysDownloader", "Error:" + e);
		} catch (IOException e) {
			Log.e("CAL_HolidaysDownloader", "Error:" + e);
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Reads the whole body into memory in 1 KB chunks and returns null, never a partial array,
	 * when no stream was opened or a read fails.
	 */
	static byte[] downloadBytes(String link) {
        Logger.log("CAL_HolidaysDownloader", "begin to load holidays");

        byte[] ret = null;
        InputStream input = openStream(link);
        if (input != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int c = 0;
            try {
                // read returns -1 at the end of the stream, which ends the loop.
                while ((c = input.read(buffer)) > -1) {
                    output.write(buffer, 0, c);
                }
                ret = output.toByteArray();
            } catch (IOException e) {
            	Log.e("CAL_HolidaysDownloader", "Error:" + e);
            } finally {
            	try {
            		input.close();
            	} catch (Exception e) {
            	}
            	try {
            		output.close();
            	} catch (Exception e) {
            	}
            }
        }
        return ret;
    }

	/**
	 * Returns 0 when the request fails or the first line is missing or not an integer; a missing
	 * line makes readLine return null, which parseInt rejects with NumberFormatException.
	 */
	static int fetchRemoteVersion() {
		
		Logger.log("CAL_HolidaysDownloader", "begin to load version");
		int version = 0;
		InputStream input = openStream("http://downloads.example/version.txt");
		if (input != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
	        try {
		        version = Integer.parseInt(br.readLine());
		    } catch (IOException e) {
		    	Log.e("CAL_HolidaysDownloader", "Error:" + e);
		    } catch (NumberFormatException e) {
		    	Log.e("CAL_HolidaysDownloader", "Error:" + e);
		    } finally {
		    	try {
		    		br.close();
		    	} catch (Exception e) {
		    	}
		    }
		}
        return version;
    }
}
