package providers;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.soothe.RecordingStore;

/** Value providers for lazy fields; kind 3 is a RecordingStore's recordings folder. */
public final class ProviderLambda extends Lambda implements Function0 {
    public final Object target;
    public final int kind;

    public ProviderLambda(Object target, int kind) {
        super(0);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The folder is created on first use, under the app's private files.
        File dir = new File(((RecordingStore) this.target).context.getFilesDir(), "recordings");
        dir.mkdirs();
        return dir;
    }
}
