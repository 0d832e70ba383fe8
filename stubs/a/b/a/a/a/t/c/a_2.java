// Stand-in for the Naver game SDK's upload step task (not served; the Naver upload server is an
// outside service): the step runs on the service's executor, logs its work, and then the service
// advances to the next step.
package a.b.a.a.a.t.c;

import android.os.AsyncTask;
import android.util.Log;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

public abstract class a_2 extends AsyncTask<a.b.a.a.a.t.b.c, Void, a.b.a.a.a.t.b.c> {
    protected final NNGStepwiseTaskService service;
    protected final a.b.a.a.a.t.b.b step;
    public a.b.a.a.a.t.b.c b_2;

    protected a_2(NNGStepwiseTaskService service, a.b.a.a.a.t.b.b step) {
        this.service = service;
        this.step = step;
    }

    /** Whether this step has work to run for the data. */
    public boolean a(a.b.a.a.a.t.b.c data) {
        b_2 = data;
        return true;
    }

    /** Cancels the running step. */
    public void a() {
        cancel(true);
    }

    @Override
    protected a.b.a.a.a.t.b.c doInBackground(a.b.a.a.a.t.b.c... data) {
        Log.d("NNGUpload", step + " task " + data[0].c);
        return data[0];
    }

    @Override
    protected void onPostExecute(a.b.a.a.a.t.b.c data) {
        service.removeRunningTask(data);
        service.advance(data);
    }
}
