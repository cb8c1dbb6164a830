package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.x;

import java.util.Date;

import org.json.JSONArray;

public abstract class d {
    private static final String[] A;

    int[] k;

    long o;

    boolean r;

    public String a_3;

    public static boolean c;

    static boolean f;

    protected boolean d;

    boolean m;

    Context j;

    i s;

    b h;

    private g i;

    boolean x_2 = false;

    int p;

    f l;

    private boolean e = false;

    private boolean q = false;

    private final Date u = new Date();

    int g;

    public static int b;

    private String y;

    private boolean w;

    private int t;

    private JSONArray v;

    JSONArray z;

    final BroadcastReceiver n = new e(this, (byte) 0);

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int done;
            if (length == 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char current = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 107;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 2;
                                break;
                        }
                        buffer[pos] = (char) (key ^ current);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            decoded[index] = value;
                            A = decoded;
                            b = 15000;
                            c = true;
                            f = false;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
    }

    private d(Context context) {
        this.j = context.getApplicationContext();
        this.h = new b(context);
        this.s = new i(context);
        this.i = new g(context);
    }

    private d(Context context, String tag) {
        this(context);
        if ((tag == null) || ("".equals(tag)))
            this.a_3 = A[2];
        else
            this.a_3 = tag;
    }

    private d(Context context, String tag, boolean passive) {
        this(context, tag);
        this.x_2 = passive;
    }

    public d(Context context, String tag, boolean passive, boolean wifiEnable) {
        this(context, tag, passive);
        this.e = wifiEnable;
    }

    static int access$3000(d instance, int value) {
        instance.p = 3;
        return 3;
    }

    // Shows the given object as a toast when debugging is switched on.
    static void access$3300(d instance, Object message) {
        if (f) {
            message.toString();
            x.c();
            Toast.makeText(instance.j, String.valueOf(message), Toast.LENGTH_SHORT).show();
        }
    }

    static boolean access$3400(d instance, boolean flag) {
        instance.m = false;
        return false;
    }

    public static boolean a(Context context) {
        return (cn.jpush.android.util.a.c(context, A[4])) && (cn.jpush.android.util.a.c(context, A[3]))
                && (cn.jpush.android.util.a.c(context, A[1])) && (cn.jpush.android.util.a.c(
                context, A[0]));
    }

    public final String a() {
        String cell = this.i.d();
        if (cell == null)
            cell = "";
        return cell;
    }

    public final void a(JSONArray locations) {
        this.v = locations;
    }

    public final JSONArray b() {
        if (!cn.jpush.android.util.a.c(this.j, A[4]))
            return null;
        return this.h.e() ? this.h.b() : this.v;
    }

    public final void b(JSONArray locations) {
        this.z = locations;
    }

    public final JSONArray c() {
        return (this.z != null) ? this.z : null;
    }

    public abstract void d();

    public final void e() {
        if (this.p != 1)
            return;
        CellLocation.requestLocationUpdate();
        this.p = 2;
        this.l.sendEmptyMessage(1);
        if (this.s.b().isWifiEnabled()) {
            this.s.b().startScan();
            this.r = false;
        } else if (this.e) {o = System.currentTimeMillis();
            if ((c) && (this.s.b().setWifiEnabled(true)))
                this.r = true;
            else{
                this.l.sendEmptyMessageDelayed(5, 8000L);
            }
        }else{
            this.l.sendEmptyMessageDelayed(5, 0L);
        }
    }

    public final void f() {
        if(PushService.A)
            return;
        PushService.A = true;
        this.e = false;
        this.x_2 = false;
        if (cn.jpush.android.util.a.c(this.j, A[4]))
            this.v = this.h.c();
        else {
            this.v = null;
            x.f();
        }
        if (!cn.jpush.android.util.a.c(this.j, A[3])) {
            this.z = null;
            x.f();
        } else {
            this.w = this.s.a();
            if (!this.s.a()) {
                if (!this.e) {
                    this.z = null;
                } else if (!cn.jpush.android.util.a.c(this.j, A[1])) {
                    this.z = null;
                    x.f();
                }else if(!this.x_2){
                    this.j.registerReceiver(this.n, new IntentFilter(A[6]));
                    this.j.registerReceiver(this.n, new IntentFilter(A[5]));
                    this.s.b().setWifiEnabled(true);
                    this.q = true;
                }
            } else
                this.z = this.s.c();
        }
        if (!cn.jpush.android.util.a.c(this.j, A[0])) {
            this.y = "";
            x.f();
        } else if(this.i.a()) {
            this.i.b();
            if ("" != this.i.d() && this.i.d() != null && System.currentTimeMillis() - this.i.e() < 30000L) {
                this.t = 0;
                this.y = this.i.d();
            }
        }else {
            this.y = "";
        }
        if ((!this.q) && (!this.x_2))
            d();
    }

    public final void g() {
        PushService.A = false;
        if (cn.jpush.android.util.a.c(this.j, A[0])) {
            if (this.i.a()) this.i.c();
        }
        if ((!this.w) && (cn.jpush.android.util.a.c(this.j, A[1])))
            this.s.b().setWifiEnabled(false);
        if ((this.p <= 0) || (!a(this.j)))
            return;
        this.j.unregisterReceiver(this.n);
        this.l = null;
        this.p = 0;
        if (!this.w) {
            this.d = false;
            this.s.b().setWifiEnabled(false);
        }

    }
}
