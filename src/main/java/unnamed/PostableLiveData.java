/*
 * A LiveData whose postValueSafely stores the value into f under lock a before scheduling.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class PostableLiveData<T> extends LiveData<T> {

    @Override
    public void i(T value) {
        a("setValue");
        this.g++;
        this.e = value;
        c(null);
    }


    public void postValueSafely(T value) {
        boolean needsPost;
        synchronized (this.a) {
            needsPost = this.f == LiveData.k;
            this.f = value;
        }
        // Only a post that finds f equal to LiveData.k schedules j_2; later posts before it runs
        // just replace f.
        if (needsPost) {
            y3.d().a.c(this.j_2);
        }
    }
}
