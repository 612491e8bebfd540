package unnamed;

import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapters.LineMediationAdapter;
import com.elvovia.ad.FiveAdInterface;
import com.google.android.gms.internal.ads.zzcgg;
import com.google.android.gms.measurement.internal.zzfr;

import java.util.concurrent.TimeUnit;

/**
 * AnalyticsLogger's helpers over library internals that no served library exposes (zzcgg, zzfr,
 * the ad adapters, an AppLovin setting and logger, RecyclerView.exceptionLabel), moved aside: they stay out
 * of the build, and nothing calls them.
 */
public class AnalyticsLoggerLibraryOutlines {
    public static RemoteException logAndCreateRemoteException(String message, Throwable error) {
        // The error only goes to zzcgg.zzg. The returned RemoteException has no message or cause,
        // and the caller has to throw it.
        zzcgg.zzg(message, error);
        return new RemoteException();
    }

    public static void logJoined(String first, String second, com.applovin.impl.sdk.w logger, String tag) {
        logger.b(tag, first + second);
    }

    public static com.applovin.impl.sdk.c.b createMillisSetting(TimeUnit unit, long duration, String name) {
        // Stores the duration in milliseconds. Example: TimeUnit.SECONDS with 5 stores 5000.
        // TimeUnit.toMillis saturates at Long.MAX_VALUE on overflow.
        return com.applovin.impl.sdk.c.b.a(name, Long.valueOf(unit.toMillis(duration)));
    }

    /**
     * Also leaves the slot id and suffix in the caller's builder.
     */
    public static void logSlotMessage(FiveAdInterface ad, StringBuilder builder, String suffix, LineMediationAdapter adapter) {
        builder.append(ad.getSlotId());
        builder.append(suffix);
        adapter.log(builder.toString());
    }

    public static void forwardValue(com.elvovia.ad.l listener, com.elvovia.ad.internal.i source) {
        listener.a(source.b());
    }

    public static void logMeasurementPrimary(zzfr measurement, String message) {
        measurement.zzay().zzd().zza(message);
    }

    public static void logMeasurementSecondary(zzfr measurement, String message) {
        measurement.zzay().zzj().zza(message);
    }

    public static void logMeasurementTertiary(zzfr measurement, String message) {
        measurement.zzay().zzk().zza(message);
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    public static String appendFormatAndSlot(MaxAdFormat format, StringBuilder builder, String middle, FiveAdInterface ad, String suffix) {
        builder.append(format.getLabel());
        builder.append(middle);
        builder.append(ad.getSlotId());
        builder.append(suffix);
        return builder.toString();
    }
}
