/*
 * Wires a large object graph from ten module arguments and hands parts of it out through accessor
 * methods that override ag0. The constructor assigns every field once, in dependency order,
 * passing earlier fields into later constructors. Along the way it groups objects into string- or
 * constant-keyed LinkedHashMaps, into ik2 bindings, and into fz0-built collections. The accessors
 * read from the finished graph: some return module fields, one builds a new yb0 per call, and the
 * rest delegate to the b() method of a stored field.
 */
package o6;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Holds every wired object in a public final field, so each one is assigned exactly once, inside
 * the constructor. Other code can read the fields directly as well as through the accessors.
 */
public final class ac0 extends ag0 {
    /**
     * Points at this same instance. Java runs field initializers before the constructor body, so d
     * is already non-null when hk2.a(d) wraps it and when a() passes it to each new yb0.
     */
    public final ac0 d = this;
    /**
     * Keeps appModule after construction because a() passes it to every yb0 it creates.
     */
    public final xb0 c;
    /**
     * Keeps adUnitModule so that i() can read its b field on each call.
     */
    public final lk0 a_5;
    /**
     * Keeps reviewsSubModule so that e() can read its o field on each call.
     */
    public final kn0 b;
    public final rk0 e;
    public final pk2 f;
    public final pk2 g;
    public final pk2 h;
    public final j01 i;
    public final wz0 j;
    public final pk2 k;
    public final pk2 l;
    public final pk2 m;
    public final pk2 n;
    public final jk2 o;
    public final qw0 p;
    public final pk2 q;
    public final nk2 r;
    public final pk2 s;
    public final nk2 t;
    public final pk2 u;
    public final pk2 v;
    public final pk2 w;
    public final pk2 x;
    public final qf0 y;
    public final pk2 z;
    public final m31 A;
    public final q31 B;
    public final v31 C;
    public final b41 D;
    public final pk2 E;
    public final nk2 F;
    public final nn1 G;
    public final pk2 H;
    public final ie0 I;
    public final ae0 J;
    public final jk2 K;
    public final pk2 L;
    public final cd0 M;
    public final ge0 N;
    public final pk2 O;
    public final ud0 P;
    public final ee0 Q;
    public final t5.f_2 R;
    public final ed0 S;
    public final pk2 T;
    public final e51 U;
    public final yd0 V;
    public final jk2 W;
    public final od0 X;
    public final f81 Y;
    public final pk2 Z;
    public final pk2 a0;
    public final pk2 b0_2;
    public final sl1 c0;
    public final hk2 d0;
    public final pk2 e0;
    public final pk2 f0;
    public final pk2 g0;
    public final pk2 h0;
    public final pk2 i0;
    public final a30 j0;
    public final t5.g_2 k0;
    public final pk2 l0;
    public final oi0 m0;
    public final tz0 n0;
    public final pk2 o0;
    public final pk2 p0;
    public final ud0 q0;
    public final gj0 r0;
    public final pk2 s0;
    public final pk2 t0;
    public final pk0 u0;
    public final jc1 v0;
    public final nb1 w0;
    public final oj0 x0;
    public final nk2 y0;
    public final of0 z0;
    public final tb1 A0;
    public final vz0 B0;
    public final ai0 C0;
    public final nk0 D0;
    public final dk0 E0;
    public final ni0 F0;
    public final pf0 G0;
    public final ie0 H0;
    public final xb1 I0;
    public final pj0 J0;
    public final pk2 K0;
    public final s30 L0;
    public final mf1 M0;
    public final fm0 N0;
    public final ud0 O0;
    public final a30 P0;
    public final dk0 Q0;
    public final yd0 R0;
    public final jb0 S0;
    public final pk2 T0;
    public final bf1 U0;
    public final jp0 V0;
    public final hk2 W0;
    public final io0 X0;
    public final qj0 Y0;
    public final o91 Z0;
    public final lw0 a1;
    public final gf1 b1;
    public final pj0 c1;
    public final ps0 d1;
    public final nv0 e1;
    public final ie0 f1;
    public final lh0 g1;
    public final am0 h1;
    public final gg1 i1;
    public final nk2 j1;
    public final wf1 k1;
    public final pk2 l1;
    public final pk2 m1;
    public final nk2 n1;
    public final pk2 o1;
    public final hk0 p1;
    public final z31 q1;
    public final pk2 r1;
    public final pk2 s1;
    public final nk2 t1;
    public final pk2 u1;
    public final qk0 v1;
    public final pk2 w1;
    public final pk2 x1;
    public final hk2 y1;
    public final w51 z1;
    public final b91 A1;
    public final dg0 B1;
    public final pk2 C1;
    public final dk0 D1;
    public final pk2 E1;
    public final r51 F1;
    public final sk0 G1;
    public final qn0 H1;
    public final u71 I1;
    public final rf0 J1;
    public final h91 K1;
    public final jk2 L1;
    public final pk2 M1;
    public final p71 N1;
    public final j81 O1;
    public final cj0 P1;
    public final pk2 Q1;
    public final nk2 R1;
    public final pk2 S1;
    public final hk2 T1;
    public final r01 U1;
    public final e31 V1;
    public final s21 W1;
    public final g11 X1;
    public final xz0 Y1;
    public final qz0 Z1;
    public final f01 a2;
    public final lk2 b2;
    public final tj0 c2;
    public final pk2 d2;
    public final pk2 e2;
    public final pk2 f2;
    public final pk2 g2;
    public final nf0 h2;
    public final ie0 i2;
    public final ni0 j2;
    public final t01 k2;
    public final pk2 l2;
    public final nk2 m2;
    public final lm0 n2;
    public final w01 o2;
    public final d21 p2;
    public final p11 q2;
    public final s11 r2;
    public final a21 s2;
    public final y21 t2;
    public final k11 u2;
    public final x11 v2;
    public final pk2 w2;
    public final sz0 x2;
    public final sd0 y2;
    public final aj0 z2;
    public final y20 A2;
    public final nn0 B2;
    public final ok0 C2;
    public final bj0 D2;
    public final pk2 E2;
    public final kx0 F2;
    public final xc0 G2;
    public final pn0 H2;
    public final zi0 I2;
    public final pk2 J2;
    public final pf0 K2;
    public final t5.f_2 L2;
    public final ed0 M2;
    public final sn0 N2;
    public final dd0 O2;
    public final pk2 P2;
    public final pk2 Q2;
    public final pk2 R2;
    public final pk2 S2;
    public final zg0 T2;
    public final on0 U2;
    public final xk0 V2;
    public final pk2 W2;
    public final of0 X2;
    public final cd0 Y2;
    public final nk2 Z2;
    public final pk2 a3;
    public final ud0 b3;
    public final un0 c3;
    public final t5.h_2 d3;
    public final hb0 e3;
    public final nk2 f3;
    public final pk2 g3;
    public final rn0 h3;
    public final mn0 i3;

    /**
     * Of the arguments, only appModule, adUnitModule and reviewsSubModule are stored directly in
     * fields. The rest are passed into objects built here. Statement order is fixed by
     * dependencies: reading a blank final field by simple name before it is definitely assigned is
     * a compile error, so a line can only move below every field it uses.
     */
    public ac0(
            final xb0 appModule,
            final pc2 adsModule,
            final b7.u0_2 complianceSubModule,
            final p21 reviewsModule,
            final b7.a0_2 adsSubModule,
            final kn0 reviewsSubModule,
            final lk0 adUnitModule,
            final s5.g_2 reporterModule,
            final rj1 integrationModule,
            final xi1 configurationModule) {
        c = appModule;
        a_5 = adUnitModule;
        b = reviewsSubModule;
        // This single instance is passed to dozens of later constructors, so all of them share the
        // same e.
        e = new rk0(adUnitModule);
        f = fk2.c(new ej0(appModule.H, 2));
        g = fk2.c(new cd0(e, 4));
        // h depends on e and g, which is why both are assigned on the lines above. h is then
        // reused by i, s, g0 and v0.
        h = fk2.c(new ww0(appModule.z, appModule.j0, e, g, rc2.s, 0));
        i = new j01(appModule.V, appModule.h, appModule.i, e, rc2.s, f, h);
        j = new wz0(appModule.h);
        k = fk2.c(qc2.t);
        l = fk2.c(new kw0(appModule.h, j, appModule.i, pc2.s, k));
        m = fk2.c(cv.v);
        n = fk2.c(vg.t_2.y);
        // LinkedHashMap keeps insertion order, so iterating this map yields SIGNALS before
        // RENDERER. The initial capacity comes from rc2.k with the entry count, 2.
        AbstractMap map = new LinkedHashMap<>(rc2.k(2));
        // Fails with a NullPointerException whose message is "provider" before anything is
        // inserted. The same guard precedes every put in the maps built this way.
        Objects.requireNonNull(m, "provider");
        map.put(jn1.SIGNALS, m);
        Objects.requireNonNull(n, "provider");
        map.put(jn1.RENDERER, n);
        o = new jk2(map);
        // p combines l with the two-entry map o, and q is then built from p.
        p = new qw0(l, o);
        q = fk2.c(new bb0(a.a_2.z, p, 2));
        // Every fz0 here is sized by its two arguments: the first equals the number of b calls
        // that follow and the second the number of a calls. Here that is 2 and 0, so keep both
        // numbers matched when adding or removing entries.
        fz0 fixedSetBuilder = new fz0(2, 0);
        fixedSetBuilder.b(b7.b0.J);
        fixedSetBuilder.b(r6.a_2.C);
        r = fixedSetBuilder.c();
        s = fk2.c(new cx0(h, r, appModule.r, 0));
        // Same pattern with one b call and no a calls; the resulting t feeds v.
        fz0 singletonSetBuilder = new fz0(1, 0);
        singletonSetBuilder.b(aj1.x);
        t = singletonSetBuilder.c();
        u = fk2.c(new dk0(k, 2));
        v = fk2.c(new qj0(t, u, 2));
        w = fk2.c(new qh0(s, a.a_2.z, v, 3));
        x = fk2.c(new iw0(appModule.k0, appModule.V, 1));
        y = new qf0(adsSubModule, x);
        z = fk2.c(cv.w);
        A = new m31(appModule.h);
        B = new q31(A, appModule.q);
        C = new v31(B, appModule.l0);
        D = new b41(z, C);
        E = fk2.c(new we0(D, a.a_2.z, 4));
        // Mixes both kinds of call: q and y go through a, while w and E go through b. That gives
        // the counts 2 and 2 passed to the constructor.
        fz0 signalSetBuilder = new fz0(2, 2);
        signalSetBuilder.a(q);
        signalSetBuilder.b(w);
        signalSetBuilder.a(y);
        signalSetBuilder.b(E);
        F = signalSetBuilder.c();
        // G wraps the collection F, and H takes G. H is then passed on to p0, p1, B1, K1, O1, r2,
        // v2 and w2.
        G = new nn1(F);
        H = fk2.c(new zg0(appModule.n, G));
        I = new ie0(appModule.u0, 0);
        J = new ae0(appModule.R, 0);
        // Second string-keyed map, with two entries in insertion order: setAppMeasurementNPA, then
        // setInspectorServerData. It becomes K.
        AbstractMap map1 = new LinkedHashMap<>(rc2.k(2));
        Objects.requireNonNull(I, "provider");
        map1.put("setAppMeasurementNPA", I);
        Objects.requireNonNull(J, "provider");
        map1.put("setInspectorServerData", J);
        K = new jk2(map1);
        L = fk2.c(new zi0(adUnitModule, appModule.h, 1));
        M = new cd0(L, 1);
        N = new ge0(appModule.t0, 0);
        O = fk2.c(new sd0(appModule.l0, 0));
        P = new ud0(appModule.l0, 0);
        Q = new ee0(appModule.h, 0);
        R = new t5.f_2(appModule.R, 3);
        S = new ed0(appModule.R, 1);
        T = ok2.a(b7.e0_2.w);
        U = new e51(appModule.h);
        V = new yd0(U, 0);
        // Sized for exactly nine entries, matching the nine c calls below, each under a distinct
        // string key. The i() call then produces W.
        ik2 bindingMapBuilder = new ik2(9);
        bindingMapBuilder.c("setCookie", M);
        bindingMapBuilder.c("setRenderInBrowser", N);
        bindingMapBuilder.c("contentUrlOptedOutSetting", O);
        bindingMapBuilder.c("contentVerticalOptedOutSetting", P);
        bindingMapBuilder.c("setAppMeasurementConsentConfig", Q);
        bindingMapBuilder.c("setInspectorGesture", R);
        bindingMapBuilder.c("setTestMode", S);
        bindingMapBuilder.c("setPrivacyPreservingApiConsent", T);
        bindingMapBuilder.c("invokeGetTopicsApiWithRecordObservation", V);
        W = bindingMapBuilder.i();
        // X joins the two-entry map K and the nine-entry binding W, and is later passed into w2.
        X = new od0(K, W);
        Y = new f81(appModule.v0, appModule.t, appModule.a0, appModule.o);
        Z = fk2.c(new mk0(adUnitModule, g, 0));
        a0 = fk2.c(new vk0(reporterModule, appModule.r, Y, Z, appModule.Z, 1));
        b0_2 = fk2.c(new bb0(appModule.h, appModule.j0, 5));
        c0 = new sl1(b0_2);
        // The reference typed gk2 goes to e0 unchanged, while d0 holds the same object cast to
        // hk2. Both fields therefore name one object.
        gk2 firstInstance = hk2.c(integrationModule);
        d0 = (hk2) firstInstance;
        e0 = fk2.c(new hj0(l, firstInstance, 1));
        f0 = fk2.c(new we0(e0, a.a_2.z, 3));
        g0 = fk2.c(new kp0(h, appModule.z));
        h0 = fk2.c(new zs0(u, appModule.o, appModule.j0, 2));
        i0 = fk2.c(new zs0(g0, a.a_2.z, h0, 1));
        j0 = new a30(adsSubModule, x);
        k0 = new t5.g_2(reviewsSubModule, 3);
        l0 = fk2.c(new pf0(appModule.R, e, g, 2));
        m0 = new oi0(l0, a.a_2.z, 3);
        n0 = new tz0(L);
        o0 = fk2.c(new vz0(L, n0, 0));
        p0 = fk2.c(new jb0(H, L, 5));
        q0 = new ud0(a.a_2.z, 2);
        r0 = new gj0(q0, appModule.n, 1);
        s0 = fk2.c(new dj0(appModule.r, appModule.j0, e, 0));
        t0 = fk2.c(new cb0(appModule.r, s0, 1));
        u0 = new pk0(t0);
        v0 = new jc1(appModule.h, u0, appModule.y, t0, b0_2, e, h, appModule.n0);
        w0 = new nb1(appModule.p0, e, appModule.h, appModule.i0);
        x0 = new oj0(appModule.r, e, 2);
        // A one-element collection holding rc2.s. It is reused by z0 and C0.
        fz0 defaultSetBuilder = new fz0(1, 0);
        defaultSetBuilder.b(rc2.s);
        y0 = defaultSetBuilder.c();
        z0 = new of0(a.a_2.z, appModule.h, y0, 3);
        A0 = new tb1(appModule.u, appModule.I, appModule.q0);
        B0 = new vz0(L, a.a_2.z, 1);
        C0 = new ai0(y0, 2);
        D0 = new nk0(adUnitModule);
        E0 = new dk0(D0, 4);
        F0 = new ni0(appModule.h, 4);
        G0 = new pf0(n0, o0, appModule.h, 3);
        H0 = new ie0(d0, 2);
        I0 = new xb1(e, appModule.i, appModule.j0);
        J0 = new pj0(a.a_2.z, appModule.h, 3);
        K0 = fk2.c(new sz0(appModule.W, appModule.h, a.a_2.z, 0));
        L0 = new s30(K0, a.a_2.z, 5);
        M0 = new mf1(appModule.h, appModule.i, appModule.Q);
        N0 = new fm0(a.a_2.z, appModule.h, 2);
        O0 = new ud0(a.a_2.z, 3);
        P0 = new a30(appModule.J, a.a_2.z, appModule.h, 1);
        Q0 = new dk0(a.a_2.z, 3);
        R0 = new yd0(appModule.t0, 3);
        S0 = new jb0(a.a_2.z, appModule.i0, 6);
        T0 = fk2.c(new ee0(appModule.u, 2));
        U0 = new bf1(appModule.n, rc2.s, appModule.w, L, e, T0, appModule.u, appModule.D);
        V0 = new jp0(appModule.h);
        // As with integrationModule above: W0 is the cast view, and the uncast reference builds
        // X0, which joins the large collection below.
        gk2 secondInstance = hk2.c(configurationModule);
        W0 = (hk2) secondInstance;
        X0 = new io0(secondInstance, 2);
        Y0 = new qj0(k, g, 3);
        Z0 = new o91(a.a_2.z, appModule.K, e, rc2.s, 1);
        a1 = new lw0(a.a_2.z, appModule.R, 1);
        b1 = new gf1(appModule.n, rc2.s, L, e, appModule.V);
        c1 = new pj0(a.a_2.z, e, 4);
        d1 = new ps0(appModule.h, appModule.i0, appModule.n, 1);
        e1 = new nv0(a.a_2.z, e, appModule.g0, 1);
        f1 = new ie0(appModule.h, 1);
        g1 = new lh0(appModule.h, a.a_2.z, e, appModule.i, 1);
        h1 = new am0(a.a_2.z, 2);
        i1 = new gg1(appModule.l0, appModule.h, appModule.n, U, e);
        // Sized 37 and 1: r0 is the only a call, and the b calls from v0 through i1 number 37,
        // counting appModule.p0 and appModule.s0. Adding or removing an entry means changing the
        // matching number.
        fz0 eventSetBuilder = new fz0(37, 1);
        eventSetBuilder.a(r0);
        eventSetBuilder.b(v0);
        eventSetBuilder.b(w0);
        eventSetBuilder.b(x0);
        eventSetBuilder.b(z0);
        eventSetBuilder.b(A0);
        eventSetBuilder.b(B0);
        eventSetBuilder.b(C0);
        eventSetBuilder.b(E0);
        eventSetBuilder.b(F0);
        eventSetBuilder.b(G0);
        eventSetBuilder.b(H0);
        eventSetBuilder.b(I0);
        eventSetBuilder.b(J0);
        eventSetBuilder.b(L0);
        eventSetBuilder.b(M0);
        eventSetBuilder.b(appModule.p0);
        eventSetBuilder.b(N0);
        eventSetBuilder.b(appModule.s0);
        eventSetBuilder.b(O0);
        eventSetBuilder.b(P0);
        eventSetBuilder.b(Q0);
        eventSetBuilder.b(R0);
        eventSetBuilder.b(S0);
        eventSetBuilder.b(U0);
        eventSetBuilder.b(V0);
        eventSetBuilder.b(X0);
        eventSetBuilder.b(Y0);
        eventSetBuilder.b(Z0);
        eventSetBuilder.b(a1);
        eventSetBuilder.b(b1);
        eventSetBuilder.b(c1);
        eventSetBuilder.b(d1);
        eventSetBuilder.b(e1);
        eventSetBuilder.b(f1);
        eventSetBuilder.b(g1);
        eventSetBuilder.b(h1);
        eventSetBuilder.b(i1);
        j1 = eventSetBuilder.c();
        // k1 receives the 37-plus-1 collection j1 and is itself one of the eleven arguments to p1.
        k1 = new wf1(appModule.h, j1, f, appModule.a0);
        l1 = fk2.c(new lj0(appModule.r, appModule.n0, e, g, 0));
        m1 = fk2.c(new ej0(l1, 0));
        // Zero b calls and one a call (m1). The result n1 feeds o1, which p1 uses.
        fz0 singleProviderSetBuilder = new fz0(0, 1);
        singleProviderSetBuilder.a(m1);
        n1 = singleProviderSetBuilder.c();
        o1 = fk2.c(new fn0(n1));
        // p1 gathers eleven earlier fields, including H, k1 and o1. It feeds q1, which leads
        // through r1 to s1 in the listener collection, and p1 is also handed directly to w2.
        p1 = new hk0(H, appModule.i, n0, j, o0, p0, appModule.l0, k, k1, e, o1);
        q1 = new z31(appModule.h, p1, z, B, appModule.l0);
        r1 = fk2.c(new sj0(q1, appModule.l0, 3));
        s1 = fk2.c(new rj0(r1, a.a_2.z, 1));
        // Five b calls (c0, f0, i0, m0, s1) and two a calls (j0, k0). The result t1 is the input
        // to u1.
        fz0 listenerSetBuilder = new fz0(5, 2);
        listenerSetBuilder.b(c0);
        listenerSetBuilder.b(f0);
        listenerSetBuilder.b(i0);
        listenerSetBuilder.a(j0);
        listenerSetBuilder.a(k0);
        listenerSetBuilder.b(m0);
        listenerSetBuilder.b(s1);
        t1 = listenerSetBuilder.c();
        // u1 is what c() returns, and O1 also receives it.
        u1 = fk2.c(new aj0(reviewsSubModule, t1, 1));
        v1 = new qk0(adUnitModule);
        w1 = fk2.c(sq1.x);
        x1 = fk2.c(new uo1(a0, appModule.i, u0, appModule.y, L, v1, w1, appModule.r, appModule.W));
        // Wraps this component through d. The result is passed to z1, F1 and J1 uncast, and kept
        // cast in y1.
        gk2 selfInstance = hk2.a(d);
        y1 = (hk2) selfInstance;
        z1 = new w51(L, selfInstance);
        A1 = new b91(T0, appModule.u);
        B1 = new dg0(H, appModule.m0, z1, A1);
        C1 = fk2.c(new um(appModule.h, appModule.n, appModule.w0, f, 0));
        D1 = new dk0(appModule.G0, 0);
        E1 = fk2.c(new yv0(L, appModule.W, C1, appModule.i, appModule.X, l, D1, appModule.b0_2));
        F1 = new r51(selfInstance, L, appModule.p, E1, e, appModule.i, appModule.b0_2, 0);
        G1 = new sk0(adUnitModule);
        H1 = new qn0(reviewsSubModule);
        I1 = new u71(appModule.V, G1, H1, a0, Z);
        J1 = new rf0(L, selfInstance, a.a_2.z, 1);
        K1 = new h91(H, appModule.m0, appModule.x0, J1);
        // Four renderer entries, kept in insertion order: RTB, first-party, recursive and
        // third-party. The map becomes L1, then M1, which both N1 and O1 take.
        AbstractMap map2 = new LinkedHashMap<>(rc2.k(4));
        Objects.requireNonNull(B1, "provider");
        map2.put("RtbRendererAppOpenInterstitial", B1);
        Objects.requireNonNull(F1, "provider");
        map2.put("FirstPartyRendererAppOpenInterstitial", F1);
        Objects.requireNonNull(I1, "provider");
        map2.put("RecursiveRendererAppOpenInterstitial", I1);
        Objects.requireNonNull(K1, "provider");
        map2.put("ThirdPartyRendererAppOpenInterstitial", K1);
        L1 = new jk2(map2);
        M1 = fk2.c(new ai0(L1, 0));
        N1 = new p71(appModule.n, M1, a0, x1);
        O1 = new j81(appModule.h, H, a0, u1, x1, appModule.Z, M1, appModule.n, Z, f, N1);
        P1 = new cj0(t0);
        Q1 = fk2.c(new sj0(e0, a.a_2.z, 1));
        // Two b calls, no a calls. R1 feeds S1, which is one of the arguments to w2.
        fz0 pairSetBuilder = new fz0(2, 0);
        pairSetBuilder.b(P1);
        pairSetBuilder.b(Q1);
        R1 = pairSetBuilder.c();
        S1 = fk2.c(new bn0(R1, 0));
        // T1 is built from hk2.c(null), cast to hk2, and passed into w2.
        T1 = (hk2) hk2.c(null);
        U1 = new r01(appModule.h);
        V1 = new e31(appModule.z0);
        W1 = new s21(appModule.h, appModule.y0, V1, appModule.A0, appModule.H);
        X1 = new g11(U1, W1, appModule.H, appModule.h, appModule.i);
        Y1 = new xz0(L);
        Z1 = new qz0(Y1, W1);
        a2 = new f01(appModule.h, e, Z1, a.a_2.z, appModule.n, z, f, 0);
        // A single "Network" entry. The value needs no null guard here because a2 was just created
        // with new.
        AbstractMap map3 = new LinkedHashMap<>(rc2.k(1));
        map3.put("Network", a2);
        b2 = new lk2(map3);
        c2 = new tj0(t0);
        d2 = fk2.c(new cj0(e0, a.a_2.z));
        e2 = fk2.c(new xj0(appModule.h, e, appModule.i, appModule.l0, appModule.I, appModule.H));
        f2 = fk2.c(new xg0(reviewsModule, e2, 1));
        g2 = fk2.c(new tw0(g0, a.a_2.z, h0, 0));
        h2 = new nf0(x);
        i2 = new ie0(reviewsSubModule, 3);
        j2 = new ni0(l0, 2);
        k2 = new t01(appModule.h, appModule.J);
        l2 = fk2.c(new ni0(k2, 3));
        // Six b calls (c2, d2, f2, g2, j2, l2) and two a calls (h2, i2). The result m2 reaches w2
        // twice: through n2 into o2, and through n2 into v2.
        fz0 loaderSetBuilder = new fz0(6, 2);
        loaderSetBuilder.b(c2);
        loaderSetBuilder.b(d2);
        loaderSetBuilder.b(f2);
        loaderSetBuilder.b(g2);
        loaderSetBuilder.a(h2);
        loaderSetBuilder.a(i2);
        loaderSetBuilder.b(j2);
        loaderSetBuilder.b(l2);
        m2 = loaderSetBuilder.c();
        n2 = new lm0(m2);
        o2 = new w01(b2, n2);
        p2 = new d21(appModule.h, appModule.n);
        q2 = new p11(p2);
        r2 = new s11(q2, H);
        s2 = new a21(appModule.h, appModule.n);
        t2 = new y21(appModule.h, appModule.B0, appModule.C0, V1);
        u2 = new k11(s2, t2);
        v2 = new x11(n2, u2, H, e, appModule.i, appModule.H, f, appModule.h);
        // w2 combines thirteen earlier fields: i, e, H, X, O1, S1, T1, X1, p1, o2, Z, r2 and v2.
        // That is why it comes after all of them. It backs b().
        w2 = fk2.c(new yi0(i, e, H, X, O1, S1, T1, X1, p1, o2, Z, r2, v2));
        x2 = new sz0(adsSubModule, x);
        y2 = new sd0(reviewsSubModule, 2);
        z2 = new aj0(adsModule, t0, 0);
        A2 = new y20(adsSubModule, x);
        B2 = new nn0(reviewsSubModule, 0);
        C2 = new ok0(adUnitModule);
        D2 = new bj0(adsModule, t0, 0);
        E2 = fk2.c(new lw0(e0, a.a_2.z, 0));
        F2 = new kx0(x);
        G2 = new xc0(reviewsSubModule, 1);
        H2 = new pn0(reviewsSubModule, 0);
        I2 = new zi0(adsModule, t0, 0);
        J2 = fk2.c(new s30(e0, a.a_2.z, 3));
        K2 = new pf0(adsSubModule, x);
        L2 = new t5.f_2(reviewsSubModule, 4);
        M2 = new ed0(reviewsSubModule, 2);
        N2 = new sn0(reviewsSubModule, 0);
        O2 = new dd0(reviewsSubModule, 3);
        P2 = fk2.c(new sj0(adsModule, t0));
        Q2 = fk2.c(new yd0(l1, 1));
        R2 = fk2.c(new tj0(e0, 1));
        S2 = fk2.c(new uw0(g0, h0));
        T2 = new zg0(adsSubModule, x, 1);
        U2 = new on0(reviewsSubModule, 0);
        V2 = new xk0(reviewsSubModule, 3);
        W2 = fk2.c(new s30(r1, a.a_2.z, 4));
        X2 = new of0(adsSubModule, x);
        Y2 = new cd0(reviewsSubModule, 6);
        // Only a calls here, X2 and Y2, hence the sizes 0 and 2. The result Z2 builds a3.
        fz0 adapterSetBuilder = new fz0(0, 2);
        adapterSetBuilder.a(X2);
        adapterSetBuilder.a(Y2);
        Z2 = adapterSetBuilder.c();
        a3 = fk2.c(new cd0(Z2, 3));
        b3 = new ud0(reviewsSubModule, 5);
        c3 = new un0();
        d3 = new t5.h_2(reviewsSubModule, 2);
        e3 = new hb0(reviewsSubModule, 1);
        // One a call (e3) and no b calls. f3 builds g3.
        fz0 trailingSetBuilder = new fz0(0, 1);
        trailingSetBuilder.a(e3);
        f3 = trailingSetBuilder.c();
        g3 = fk2.c(new dk0(f3, 1));
        h3 = new rn0(reviewsSubModule, 0);
        i3 = new mn0(reviewsSubModule, 0);
    }

    /**
     * Reads b.o on every call, so the result is whatever the reviewsSubModule passed to the
     * constructor holds at that moment.
     */
    @Override
    public final lj1 e() {
        return b.o;
    }

    /**
     * Reads field b of the adUnitModule stored as a_5 at construction.
     */
    @Override
    public final bl1 i() {
        bl1 value = a_5.b;
        // The value goes to q0_2.g first. The same reference is then returned.
        q0_2.g(value);
        return value;
    }

    /**
     * Builds a fresh yb0 on each call. Every result shares appModule (c) and this component (d)
     * and carries its own request, connection manager and renderer.
     */
    @Override
    public final yf0 a(final hi0 request, final fp0 connectionManager, final zf0 detailsRenderer) {
        return new yb0(c, d, request, connectionManager, detailsRenderer);
    }

    /**
     * Delegates to w2.b() on every call and casts the result to wi0. A ClassCastException is
     * thrown if the object is of another type.
     */
    @Override
    public final wi0 b() {
        return (wi0) w2.b();
    }

    /**
     * Same delegation through u1, the field built from reviewsSubModule and the listener
     * collection t1.
     */
    @Override
    public final zk0 c() {
        return (zk0) u1.b();
    }

    /**
     * Same delegation through f, the field assigned first from appModule.H.
     */
    @Override
    public final io1 f() {
        return (io1) f.b();
    }
}
