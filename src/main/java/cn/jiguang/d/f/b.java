/*
 * Settles an identifier in the owner's d_3 and reports it, together with filtered package entries,
 * through cn.jiguang.d.b.d. It starts from the values of d.r and d.t and makes a random UUID when
 * they are unusable. It then keeps the owner's entries that match cn.jiguang.d.a.a.v(), and may
 * adopt the c of the entry with the smallest positive h. Each path ends with the owner's
 * access$3200(false) and access$3400 calls.
 */
package cn.jiguang.d.f;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.d.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class b implements Runnable {
    /**
     * Shared owner whose d_3 and c_3 fields this task overwrites.
     */
    final a a_3;
    private Context b_3;


    public b(a owner, Context context) {
        this.a_3 = owner;
        this.b_3 = context;
    }

    @Override
    public final void run() {
        boolean isNewId = false;
        try {
            // d_3 is replaced before any check; idTime is later compared with the chosen entry's
            // h.
            this.a_3.d_3 = d.r(b_3);
            long idTime = d.t(b_3);

            // A stored id counts only if it is non-empty and its time is not negative; otherwise a
            // new random UUID and the current time are stored, and isNewId records that.
            if (!(!TextUtils.isEmpty(this.a_3.d_3) && idTime >= 0)) {

                this.a_3.d_3 = UUID.randomUUID().toString();
                idTime = System.currentTimeMillis();
                d.f(b_3, idTime);
                d.f(b_3, this.a_3.d_3);
                isNewId = true;
            }

            // An empty list skips the report and goes straight to the final owner calls.
            List<c> installPackageList = a.access$3100(this.a_3, b_3);
            if (!installPackageList.isEmpty()) {


                List<c> matchedPackageList = new ArrayList<>();

                int i = cn.jiguang.d.a.a.v();

                for (int index = 0; index < installPackageList.size(); ++index) {

                    c entry = installPackageList.get(index);
                    // An entry is kept only when its b equals the v() value, its d is positive and
                    // its e is not this app's package name; with v() giving 2, an entry with b 2,
                    // d 7 and another package's e is kept.
                    if (i == entry.b) {
                        if (entry.d > 0L && !this.b_3.getPackageName().equals(entry.e)) {
                            matchedPackageList.add(entry);

                        }
                    }
                }
                // The return would bypass the final owner calls, so they are repeated here.
                if (matchedPackageList.size() == 0) {

                    a.access$3200(this.a_3, false);
                    a.access$3400(this.a_3, b_3);
                    return;
                }
                // c_3 is replaced by a new array holding each kept entry's d in list order.
                this.a_3.c_3 = new long[matchedPackageList.size()];
                // -1 means no candidate yet, so the first entry with a non-empty c and positive h
                // is always taken; h values 500 then 300 end with the c and h of the 300 entry.
                long earliestTime = -1L;
                String earliestId = "";
                String ids = "";

                for (int index = 0; index < matchedPackageList.size(); ++index) {

                    this.a_3.c_3[index] = matchedPackageList.get(index).d;
                    ids = ids + matchedPackageList.get(index).d + ",";

                    if (!TextUtils.isEmpty(matchedPackageList.get(index).c) && matchedPackageList.get(index).h > 0L
                            && (matchedPackageList.get(index).h < earliestTime || earliestTime == -1L)) {

                        earliestId = matchedPackageList.get(index).c;
                        earliestTime = matchedPackageList.get(index).h;
                    }
                }

                if (!TextUtils.isEmpty(earliestId)) {
                    // A new UUID is dropped for earliestId and both values go to d.f; a stored id
                    // whose time differs passes earliestId and earliestTime to d.f; equal times
                    // with a different stored id pass only the current time. In each case d_3 ends
                    // as earliestId.
                    if (isNewId) {
                        this.a_3.d_3 = earliestId;
                        d.f(b_3, this.a_3.d_3);
                        d.f(b_3, earliestTime);
                    } else if (idTime != earliestTime) {
                        d.f(b_3, earliestId);
                        d.f(b_3, earliestTime);
                    } else if (!this.a_3.d_3.equals(earliestId)) {
                        earliestTime = System.currentTimeMillis();
                        d.f(b_3, earliestTime);
                    }
                    this.a_3.d_3 = earliestId;
                }

                // Combines the next rid and sid from JCoreInterface, d.c of the context, the
                // settled d_3 and the c_3 array.
                byte[] buf = cn.jiguang.d.e.a.a.b.a(
                        JCoreInterface.getNextRid(),
                        JCoreInterface.getSid(),
                        d.c(this.b_3),
                        this.a_3.d_3,
                        this.a_3.c_3);

                cn.jiguang.d.b.d.a();
                cn.jiguang.d.b.d.a(buf, SdkType.JCORE.name(),0);
            }
        } catch (Throwable e) {
        }

        // Reached after normal work or any Throwable, which the empty catch swallows.
        a.access$3200(this.a_3, false);
        a.access$3400(this.a_3, this.b_3);
    }
}
