/*
 * Loads four raw sound resources into a five-stream SoundPool and plays them on demand, looked up
 * by resource id. Each play path checks the static audio flag in MyStore_Mode, and nothing plays
 * until some sample has finished loading.
 */
package m6world;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import m6world.fun.connect.the.dots.R;

public class SoundFactory {
	
 final int maxStreams = 5;
 SoundPool soundPool;
 /**
  * Maps each raw resource id to the sound id that SoundPool returned when loading it.
  */
 HashMap<Integer, Integer> soundPoolMap;
 float volume = 0.08f;
 int priority = 1;
 int loop = 0;
 boolean loaded;

 public static final int
		 S_APPLAUSE =  R.raw.applause,
		 S_COIN     =  R.raw.coin,
		 S_ENDING   =  R.raw.endingx,
		 S_PICK     =  R.raw.pick   ;

 public SoundFactory(Context context)
 {
	 soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
	 soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		 @Override
		 public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			 // Set when any one sample completes, whatever its status, so the other samples may
			 // still be loading when playback starts.
			 loaded = true;
		 }
	 });

	 soundPoolMap = new HashMap<Integer, Integer>(5);
	 soundPoolMap.put(R.raw.applause, soundPool.load(context, R.raw.applause, 1));
	 soundPoolMap.put(R.raw.coin    , soundPool.load(context, R.raw.coin    , 1));
	 soundPoolMap.put(R.raw.pick    , soundPool.load(context, R.raw.pick    , 1));
	 soundPoolMap.put(R.raw.endingx , soundPool.load(context, R.raw.endingx , 1));
 }
 public void applause()
 {
	 if(MyStore_Mode.isAudio)
	 {
		 int soundID = soundPoolMap.get(R.raw.applause);
		 play(soundID);
	 }
 }
 public synchronized void coin()
 {
	 if(MyStore_Mode.isAudio)
		 play(soundPoolMap.get(R.raw.coin));
 }
 public void pick()
 {
if(MyStore_Mode.isAudio)
	 play(soundPoolMap.get(R.raw.pick));
 }

public void pick(float rate)
{
if(MyStore_Mode.isAudio){
	// The argument is a percentage offset from normal speed: 50 gives 1.5, -50 gives 0.5, and -100
	// or lower gives zero or less, which is not played.
	rate = 1.0f + rate/100.0f;
	if(rate>0.0f)	play(soundPoolMap.get(R.raw.pick),	rate);
}
}

 public void ending()
 {
if(MyStore_Mode.isAudio)
	 play(soundPoolMap.get(R.raw.endingx));
 }
private void play(int soundID){
if(MyStore_Mode.isAudio)
 play(soundID,1);
}
private void play(int soundID, float rate){
	if(MyStore_Mode.isAudio)
		if(loaded)
 soundPool.play(soundID, volume, volume, priority, loop, rate);
}
}
