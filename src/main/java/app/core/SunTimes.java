/*
 * Computes sunrise and sunset for one instant and a latitude and longitude in degrees, and writes
 * them as epoch milliseconds with a day/night flag into public fields. Each call to
 * computeSunTimes overwrites all three fields.
 */
package app.core;

public class SunTimes {

    public static SunTimes instance;
    public int state;
    public long sunriseMillis;
    public long sunsetMillis;



    /**
     * Both times are -1 when cosOmg >= 1 (state 1) or cosOmg <= -1 (state 0). Otherwise state is 0
     * only when timeMillis is after sunriseMillis and before sunsetMillis.
     */
    public  void computeSunTimes(long timeMillis,double lat,double lng) {
        // days since the J2000 epoch (2000-01-01 12:00 UTC)
        float n = (float)(timeMillis - 946728000000L) / (float)(24*60*60*1000);


        float M = 6.24006f + 0.01720197f * n;
        double lambda =  M + 0.03341960161924362d*Math.sin(M)+ 0.00034906598739326d*Math.sin(2*M) +  5.236000106378924E-6d*Math.sin(3*M)+ 1.796593063 + Math.PI;
         // Dividing longitude by 360 turns degrees into a fraction of a day, so lng 90 shifts by
         // -0.25. Rounding then picks the whole day number for that instant.
         double M_jtransit = Math.round(n - 0.0009f - (-lng)/ 360) + 0.0009f;
        double Jnoon = M_jtransit + (-lng) / 360 + 0.0053 * Math.sin(M) - 0.0069 * Math.sin(2*lambda);
        double sinDecl = Math.sin(0.4092797040939331) * Math.sin(lambda);
        double decl = Math.asin(sinDecl);
        double phi = 0.01745329238474369 * lat;

        double cosOmg = (Math.sin(-0.10471975803375244) - Math.sin(phi)*Math.sin(decl))/(Math.cos(phi)* Math.cos(decl));
        if (cosOmg>=1) {
 state = 1;
            sunriseMillis=-1;
            sunsetMillis=-1;

        }else
            if (cosOmg<=-1) {
 state = 0;
                sunriseMillis=-1;
                sunsetMillis=-1;

            }else {

 // acos returns 0 to π, so omg is half the daylight span as a fraction of a day, from 0 to 0.5.
 // For example, cosOmg 0 gives omg 0.25, which puts rise and set 6 hours either side of Jnoon.
 float omg = (float) ((Math.acos(cosOmg))/(2* Math.PI));

                double jRise = Jnoon - omg;
                sunriseMillis=Math.round(jRise*(24*60*60*1000))+ 946728000000L;
                double jSet = Jnoon + omg;
                sunsetMillis=Math.round(jSet*(24*60*60*1000))+ 946728000000L;
                state = (sunriseMillis < timeMillis && sunsetMillis > timeMillis) ? 0 : 1;
             }

    }



}
