/*
 * Returns localized UI strings from the app's string resources through the context given at
 * construction, with one accessor per string.
 */
package m6world;

import android.content.Context;

import m6world.fun.connect.the.dots.R;

public class Values {
    Context ctx; public Values(Context ctx){this.ctx=ctx;}
    /**
     * Uses the context passed in rather than the stored one, and accepts any string resource id.
     */
    public String getStringRes(Context ctx, int id){return ctx.getString(id);}
    public String score(){return ctx.getString(R.string.score);}
    public String halloffame(){return ctx.getString(R.string.halloffame);}
    public String alltime(){return ctx.getString(R.string.alltime);}
    public String days(){return ctx.getString(R.string.days);}
    public String havefun(){return ctx.getString(R.string.havefun);}
    public String hours(){return ctx.getString(R.string.hours);}
    public String seconds(){return ctx.getString(R.string.seconds);}
    public String pressthegreen(){return ctx.getString(R.string.pressthegreen);}
    public String connectmultiple(){return ctx.getString(R.string.connectmultiple);}
    public String youhavesixtyseconds(){return ctx.getString(R.string.youhavesixtyseconds);}
}
