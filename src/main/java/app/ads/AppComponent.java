/*
 * Builds a per-request ad object graph from an app-level module (appConfig), a root module
 * (rootComponent), a request module (lifecycleOwner) and a view module (contextHolder). The
 * constructor creates, in dependency order, a network of value providers, factories and listener
 * sets. createBundle, createSession and createHttpClient later read values from those fields to
 * build AdBundle, AdSession and AdHttpClientImpl. buildScopeSet collects a fixed series of
 * listener pairs and hands them to the view module. Each field must be assigned before any later
 * factory that takes it; audioSource is the one provider created empty and bound afterwards, which
 * breaks the cycle between the video holder and its callback.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Keeps every built provider, factory and listener set as a public final field, so the create
 * methods and buildScopeSet can read them once construction is done. Several fields share a
 * factory class but get different arguments or trailing ints, and so produce different values.
 */
public final class AppComponent extends AdComponent {
    /**
     * App-wide module: supplies the task executor, context module, app info, stores, settings and
     * web view providers used throughout the constructor.
     */
    public final AppModule appConfig;
    /**
     * Root module: contributes single listeners and listener sets that are merged into this
     * component's sets, plus the context, tag, policy and shared listener providers.
     */
    public final RootModule rootComponent;
    public final EventHub eventBus;
    public final ListenerRegistry listenerRegistry;
    /**
     * View-level module despite its field name: supplies viewConfig, view, viewHandler and
     * viewListener to the HTTP client, seeds CacheFactory, RelayBuilder and several listener
     * factories, and turns the finished scope set into ScopeListeners.
     */
    public final AdViewModule contextHolder;
    /**
     * Request-level module despite its field name: its spec, config, requestTag and state() feed
     * createHttpClient and buildScopeSet, and it seeds ViewFactory, EventFactory, SinkFactory and
     * LocationInfoFactory.
     */
    public final RequestModule lifecycleOwner;
    public final ClockSource clock;
    public final LockSource lockProvider;
    /**
     * Wraps the request module and is passed to more factories than any other object here: client,
     * bridge, session builder, banner, signal, rule, overlay, metric, report and scene factories
     * among them.
     */
    public final ViewFactory viewFactory;
    public final ValueProvider clientProvider;
    public final ValueProvider sessionProvider;
    public final ValueProvider storageProvider;
    public final ValueProvider bridgeProvider;
    public final ValueProvider sdkProvider;
    public final ValueProvider jobProvider;
    public final ValueProvider serviceProvider;
    public final ValueProvider networkProvider;
    public final ValueProvider routerProvider;
    public final CacheFactory cacheHolder;
    public final DataRouter dataRouter;
    public final FetchHelper fetchHelper;
    public final SetProvider requestSetProvider;
    public final ValueProvider responseProvider;
    public final ValueProvider schedulerProvider;
    public final ValueProvider schedulerSetProvider;
    public final EventFactory eventFactory;
    public final SinkFactory sinkFactory;
    public final ValueProvider loaderProvider;
    public final ValueProvider executorProvider;
    public final ValueProvider adProvider;
    public final ValueProvider sessionFactoryProvider;
    public final RelayBuilder relayBuilder;
    public final ValueProvider adSessionProvider;
    public final CacheListenerFactory cacheProvider;
    public final ValueProvider bannerProvider;
    public final BannerListenerFactory bannerSource;
    public final SetProvider bundleSet;
    public final ValueProvider bundleProvider;
    public final ValueProvider signalProvider;
    public final ValueProvider ruleProvider;
    public final ValueProvider pollProvider;
    public final ValueProvider linkProvider;
    public final ValueProvider dataProvider;
    public final ValueProvider dataSource;
    public final TrackerFactory trackerFactory;
    public final SetProvider setBuilder;
    public final ValueProvider packageProvider;
    public final ValueProvider overlayProvider;
    public final OverlayListenerFactory overlayHolder;
    public final ValueProvider rewardProvider;
    public final ValueProvider pingProvider;
    public final ValueProvider reportProvider;
    public final SetProvider reportSet;
    public final ValueProvider reportSource;
    public final ReportListenerFactory reportHolder;
    public final BannerListenerFactory eventHolder;
    public final ValueProvider hookProvider;
    public final SetProvider hookSet;
    public final ValueProvider hookSource;
    public final LoggerListenerFactory loggerHolder;
    public final SetProvider logSet;
    public final ValueProvider logProvider;
    public final ValueProvider metricProvider;
    public final MetricListenerFactory metricHolder;
    public final SetProvider metricSet;
    public final ValueProvider metricSource;
    public final ValueProvider timerProvider;
    public final SetProvider timerSet;
    public final ValueProvider timerSource;
    public final ValueProvider streamProvider;
    public final LoggerListenerFactory streamHolder;
    public final SetProvider streamSet;
    public final ValueProvider streamSource;
    public final ValueProvider uploadProvider;
    public final ValueProvider uploadSource;
    public final ValueProvider uploadQueue;
    public final UploadListenerFactory uploadHolder;
    public final ValueProvider downloadProvider;
    public final SetProvider downloadSet;
    public final ValueProvider downloadSource;
    public final SetProvider cookieSet;
    public final ValueProvider cookieProvider;
    public final ValueProvider cookieSource;
    public final SetProvider tokenSet;
    public final ValueProvider tokenSource;
    public final ValueProvider tokenProvider;
    public final TokenListenerFactory tokenHolder;
    public final SetProvider authSet;
    public final AuthSetFactory authHolder;
    public final ValueProvider authProvider;
    public final SetProvider authSet2;
    public final ValueProvider authSource;
    public final MetricListenerFactory consentHolder;
    public final ConsentListenerFactory consentProvider;
    public final PrivacyListenerFactory privacyHolder;
    public final ReportListenerFactory privacyProvider;
    public final SetProvider privacySet;
    public final PrivacySetFactory privacyFactory;
    public final LocationInfoFactory locationHolder;
    public final LocationSourceFactory locationSource;
    public final SetProvider locationSet;
    public final LocationSetFactory locationProvider;
    public final LocationLoaderFactory locationFactory;
    public final AudioFactory audioHolder;
    public final AudioSinkFactory audioProvider;
    /**
     * Created empty in the constructor and bound to a VideoCallbackFactory only after
     * videoProvider exists; videoHolder and createHttpClient both receive this same object.
     */
    public final DeferredProvider audioSource;
    public final VideoFactory videoHolder;
    public final VideoProviderFactory videoProvider;
    public final VideoSourceFactory videoSource;
    public final VideoModuleFactory videoFactory;
    public final ValueProvider sceneProvider;
    public final SceneListenerFactory sceneHolder;
    public final ValueProvider sceneSource;
    public final SetProvider sceneSet;
    public final ValueProvider sceneFactory;
    public final ValueProvider sceneRouter;
    public final ValueProvider sceneSource2;
    public final SecondarySceneListenerFactory sceneHolder2;
    public final SetProvider sceneSet2;
    public final ValueProvider sceneProvider2;
    public final ValueProvider eventProvider;

    /**
     * Builds an AdBundle from ten values drawn from this component's providers, the root's shared
     * listeners, and a scope set rebuilt by buildScopeSet on every call.
     */
    @Override // app.ads.AdComponent
    public final AdBundle createBundle() {
        return new AdBundle((PackageListeners) this.packageProvider.get(), (TimerListeners) this.timerSource.get(), (HookListeners) this.hookSource.get(), (BundleListeners) this.bundleProvider.get(), buildScopeSet(), (SharedListeners) this.rootComponent.sharedListenersProvider.get(), (DownloadListeners) this.downloadSource.get(), (CookieListeners) this.cookieProvider.get(), (TokenListeners) this.tokenSource.get(), (AuthListeners) this.authSource.get());
    }

    /**
     * Takes exactly the same ten values, in the same order, as createBundle but builds an
     * AdSession; a change to one argument list usually belongs in both.
     */
    @Override // app.ads.AdComponent
    public final AdSession createSession() {
        return new AdSession((PackageListeners) this.packageProvider.get(), (TimerListeners) this.timerSource.get(), (HookListeners) this.hookSource.get(), (BundleListeners) this.bundleProvider.get(), buildScopeSet(), (SharedListeners) this.rootComponent.sharedListenersProvider.get(), (DownloadListeners) this.downloadSource.get(), (CookieListeners) this.cookieProvider.get(), (TokenListeners) this.tokenSource.get(), (AuthListeners) this.authSource.get());
    }

    /**
     * Works in two stages: it first assembles a RequestEnvironment from request-module values,
     * response listeners, the scope set, a RequestSummary and a playback listener group, then
     * joins that environment with view-module values, render config, metrics, the video callback
     * and the app task executor.
     */
    @Override // app.ads.AdComponent
    public final AdHttpClient createHttpClient() {
        // spec and config are read straight from the request module's fields rather than through a
        // provider, and each read passes through NullChecks.checkNotNull before it is used.
        RequestSpec spec = (RequestSpec) this.lifecycleOwner.spec;
        NullChecks.checkNotNull(spec);
        RequestConfig config = (RequestConfig) this.lifecycleOwner.config;
        NullChecks.checkNotNull(config);
        ResponseListeners responseListeners = (ResponseListeners) this.responseProvider.get();
        ScopeListeners scopeListeners = buildScopeSet();
        AdUnitInfo adUnitInfo = this.rootComponent.adUnit.info;
        // config is read from the same request-module field a second time to go into the
        // RequestSummary, and it is checked again.
        RequestConfig summaryConfig = (RequestConfig) this.lifecycleOwner.config;
        NullChecks.checkNotNull(summaryConfig);
        String requestTag = (String) this.lifecycleOwner.requestTag;
        PolicyInfo policyInfo = (PolicyInfo) this.rootComponent.policyInfoProvider.get();
        RequestState state = this.lifecycleOwner.state();
        String tag = (String) this.rootComponent.tagProvider.get();
        // The summary combines the request config and tag with the root's policy info, the request
        // module's current state() and the root tag.
        RequestSummary summary = new RequestSummary(summaryConfig, requestTag, policyInfo, state, tag);
        TaskScheduler scheduler = (TaskScheduler) this.schedulerProvider.get();
        // The builder's argument equals the number of add and addAll calls made on it, here two:
        // the ad unit's request listeners, then the root playback listener paired with the primary
        // executor.
        FrozenSetBuilder playbackBuilder = new FrozenSetBuilder(2);
        playbackBuilder.addAll(this.rootComponent.adUnit.requestListeners);
        PlaybackListener playbackListener = (PlaybackListener) this.rootComponent.playbackListenerProvider.get();
        ListenerExecutor primaryExecutor = ListenerExecutors.primaryExecutor;
        NullChecks.checkNotNull(primaryExecutor);
        playbackBuilder.add(new ListenerPair(playbackListener, primaryExecutor));
        FrozenSet playbackListeners = playbackBuilder.build();
        // The frozen playback set is wrapped in a ListenerGroup before it goes into the
        // environment.
        ListenerGroup listenerGroup = new ListenerGroup(playbackListeners);
        LogListeners logListeners = (LogListeners) this.logProvider.get();
        RequestEnvironment environment = new RequestEnvironment(spec, config, responseListeners, scopeListeners, adUnitInfo, summary, scheduler, listenerGroup, logListeners);
        // From here the values come from the view module and the root's render module; viewHandler
        // and viewListener are passed on without the null checks applied to viewConfig and view.
        Context context = (Context) this.rootComponent.contextProvider.get();
        ViewConfig viewConfig = this.contextHolder.viewConfig;
        NullChecks.checkNotNull(viewConfig);
        View view = this.contextHolder.view;
        NullChecks.checkNotNull(view);
        ViewHandler viewHandler = this.contextHolder.viewHandler;
        ViewListener viewListener = this.contextHolder.viewListener;
        RenderConfig renderConfig = (RenderConfig) this.rootComponent.renderModule.renderConfig;
        NullChecks.checkNotNull(renderConfig);
        MetricListeners metricListeners = (MetricListeners) this.metricSource.get();
        // audioSource is handed over wrapped by Providers.lazy rather than read with get() as the
        // other providers are, so the client holds a LazyValue over the deferred video callback.
        LazyValue lazyVideoCallback = Providers.lazy(this.audioSource);
        Executor executor = (Executor) this.appConfig.taskExecutorProvider.get();
        return new AdHttpClientImpl(environment, context, viewConfig, view, viewHandler, viewListener, renderConfig, metricListeners, lazyVideoCallback, executor);
    }

    /**
     * Order is the rule here: each factory receives the provider fields it depends on as
     * constructor arguments, so every dependency must already be assigned. The constructor ends
     * with eventProvider, which takes nineteen providers from across the graph.
     */
    public AppComponent(AppModule appConfig, RootModule rootComponent, RequestModule lifecycleOwner, AdViewModule contextHolder) {
        this.appConfig = appConfig;
        this.rootComponent = rootComponent;
        // This event hub is shared by sessionProvider, uploadSource and uploadHolder.
        EventHub eventBus = new EventHub();
        this.eventBus = eventBus;
        listenerRegistry = new ListenerRegistry();
        this.contextHolder = contextHolder;
        this.lifecycleOwner = lifecycleOwner;
        // clock and lockProvider are only consumed near the end, by sceneSource2 and sceneRouter.
        ClockSource clock = new ClockSource();
        this.clock = clock;
        LockSource lockProvider = new LockSource();
        this.lockProvider = lockProvider;
        ViewFactory viewFactory = new ViewFactory(lifecycleOwner);
        this.viewFactory = viewFactory;
        // The trailing int on many factories selects a variant, as ProviderFactory's switch shows
        // in this document: ProviderFactory(bundleSet, 2) below yields BundleListeners. The same
        // class can therefore yield different values here, such as CacheListenerFactory for
        // jobProvider and cacheProvider.
        ValueProvider clientProvider = Providers.cached(new ClientFactory(rootComponent.contextProvider, viewFactory, appConfig.supportModule, 1));
        this.clientProvider = clientProvider;
        this.sessionProvider = Providers.cached(new SessionFactory(eventBus, clientProvider));
        this.storageProvider = Providers.cached(new StorageFactory(appConfig.storageConfigProvider, 1));
        this.bridgeProvider = Providers.cached(new BridgeFactory(viewFactory, 0));
        // sdkProvider needs bridgeProvider, and serviceProvider needs both sdkProvider and
        // storageProvider, so these four are built in this order.
        ValueProvider sdkProvider = Providers.cached(new SdkFactory(appConfig.appInfoModule, this.bridgeProvider, EventHub.defaultTimeSource, 0));
        this.sdkProvider = sdkProvider;
        this.jobProvider = Providers.cached(new CacheListenerFactory(appConfig.contextModule, sdkProvider, 0));
        ValueProvider serviceProvider = Providers.cached(new ServiceFactory(sdkProvider, this.storageProvider));
        this.serviceProvider = serviceProvider;
        // This static executor source is passed to many listener factories below (cache, banner,
        // poll, tracker, hook, logger, token, auth and others).
        ExecutorSource executorSource = shared.PointDistance.executorSource;
        // networkProvider takes storage, job and service providers, and routerProvider,
        // hookProvider and sceneSource are later built on top of it.
        this.networkProvider = Providers.cached(new NetworkFactory(this.storageProvider, this.jobProvider, appConfig.taskExecutorProvider, serviceProvider, appConfig.networkConfigProvider));
        this.routerProvider = Providers.cached(new RouterFactory(this.networkProvider, executorSource, this.bridgeProvider, 0));
        // cacheHolder feeds dataRouter, the ad session factory, the overlay factory and the video
        // holder, so it is kept as a field.
        CacheFactory cacheHolder = new CacheFactory(contextHolder);
        this.cacheHolder = cacheHolder;
        DataRouter dataRouter = new DataRouter(cacheHolder);
        this.dataRouter = dataRouter;
        // fetchHelper needs listenerRegistry and dataRouter, which is why both are created before
        // it.
        this.fetchHelper = new FetchHelper(this.listenerRegistry, dataRouter, 1);
        int setSizeHint = SetProvider.sizeHint;
        // Both SetBuilder arguments match the calls that follow: the first is the number of add
        // calls and the second the number of addAll calls. Here (2, 3) means sessionProvider and
        // fetchHelper go in via add, and the two root sets plus routerProvider go in via addAll.
        // Every SetBuilder in this constructor keeps these counts matched.
        SetBuilder requestSetBuilder = new SetBuilder(2, 3);
        requestSetBuilder.addAll(rootComponent.firstRequestListenerSet);
        requestSetBuilder.addAll(rootComponent.secondRequestListenerSet);
        requestSetBuilder.add(this.sessionProvider);
        requestSetBuilder.addAll(this.routerProvider);
        requestSetBuilder.add(this.fetchHelper);
        this.requestSetProvider = requestSetBuilder.build();
        // Response listeners are the request listener set wrapped by SetWrapperFactory with
        // variant 1; tokenSource uses the same class with variant 2.
        this.responseProvider = Providers.cached(new support.SetWrapperFactory(this.requestSetProvider, 1));
        // One scheduler from a singleton factory feeds the link, ping, report, timer, stream,
        // download and token providers and the location loader, and createHttpClient hands it out
        // directly.
        ValueProvider schedulerProvider = Providers.cached(SchedulerFactory.INSTANCE);
        this.schedulerProvider = schedulerProvider;
        this.schedulerSetProvider = Providers.cached(new SchedulerSetFactory(schedulerProvider, appConfig.taskExecutorProvider, 0));
        EventFactory eventFactory = new EventFactory(lifecycleOwner);
        this.eventFactory = eventFactory;
        this.sinkFactory = new SinkFactory(lifecycleOwner);
        this.loaderProvider = Providers.cached(new LoaderFactory(appConfig.contextModule, 1));
        this.executorProvider = Providers.cached(common.SharedFactories.executorFactory);
        this.adProvider = Providers.cached(new AdFactory(appConfig.contextModule, appConfig.appStateModule, this.loaderProvider, this.executorProvider, appConfig.adCacheProvider, appConfig.timeProvider));
        // The session builder factory needs sinkFactory and adProvider, and adProvider in turn
        // needs loaderProvider and executorProvider, so all of these precede it.
        this.sessionFactoryProvider = Providers.cached(new AdSessionBuilderFactory(appConfig.sessionStoreProvider, appConfig.sessionConfigProvider, viewFactory, this.sinkFactory, this.adProvider, rootComponent.sessionSettingsProvider));
        this.relayBuilder = new RelayBuilder(contextHolder);
        // adSessionProvider gathers fourteen inputs and must come after sessionFactoryProvider,
        // relayBuilder and cacheHolder. Its value then feeds the cache, tracker, event, logger,
        // token and privacy listener factories and buildScopeSet.
        this.adSessionProvider = Providers.cached(new AdSessionFactory(appConfig.contextModule, appConfig.taskExecutorProvider, appConfig.timeProvider, eventFactory, viewFactory, rootComponent.adSettingsProvider, this.sessionFactoryProvider, this.relayBuilder, cacheHolder, appConfig.webViewProvider, rootComponent.adPolicyProvider, appConfig.supportProvider, rootComponent.sessionSettingsProvider, rootComponent.rootSettings));
        this.cacheProvider = new CacheListenerFactory(this.adSessionProvider, executorSource, 1);
        this.bannerProvider = Providers.cached(new BannerFactory(viewFactory, appConfig.bannerModule, 0));
        BannerListenerFactory bannerSource = new BannerListenerFactory(this.bannerProvider, executorSource, 2);
        this.bannerSource = bannerSource;
        // The bundle set is (4, 2): four single listeners via add and the two root bundle sets via
        // addAll.
        SetBuilder bundleSetBuilder = new SetBuilder(4, 2);
        bundleSetBuilder.add(rootComponent.bundleListener);
        bundleSetBuilder.addAll(rootComponent.firstBundleListenerSet);
        bundleSetBuilder.addAll(rootComponent.secondBundleListenerSet);
        bundleSetBuilder.add(this.schedulerSetProvider);
        bundleSetBuilder.add(this.cacheProvider);
        bundleSetBuilder.add(bannerSource);
        SetProvider bundleSet = bundleSetBuilder.build();
        this.bundleSet = bundleSet;
        // ProviderFactory case 2 wraps the finished bundle set in BundleListeners; the upload
        // queue and eventProvider also draw on this provider.
        this.bundleProvider = Providers.cached(new ProviderFactory(bundleSet, 2));
        this.signalProvider = Providers.cached(new SignalFactory(appConfig.contextModule, appConfig.signalConfigProvider, appConfig.adStoreProvider, eventFactory, viewFactory, appConfig.sessionStoreProvider, 1));
        this.ruleProvider = Providers.cached(new RuleFactory(appConfig.contextModule, appConfig.signalConfigProvider, eventFactory, viewFactory, appConfig.sessionStoreProvider, appConfig.settingsProvider, rootComponent.ruleConfigProvider));
        // pollProvider, rewardProvider, cookieSource and authProvider are each built from the same
        // three inputs: signalProvider, the executor source and ruleProvider.
        this.pollProvider = Providers.cached(new PollFactory(this.signalProvider, executorSource, this.ruleProvider, 1));
        this.linkProvider = Providers.cached(new LinkFactory(schedulerProvider, appConfig.taskExecutorProvider, 0));
        this.dataProvider = Providers.cached(new DataFactory(appConfig.dataConfigProvider, rootComponent.requestParamsModule));
        this.dataSource = Providers.cached(new DataSourceFactory(this.dataProvider, 0));
        this.trackerFactory = new TrackerFactory(this.adSessionProvider, executorSource, 0);
        // The package set is (5, 3): the two root package listeners, pollProvider, linkProvider
        // and trackerFactory via add, and the two root package sets plus dataSource via addAll.
        SetBuilder packageSetBuilder = new SetBuilder(5, 3);
        packageSetBuilder.add(rootComponent.firstPackageListener);
        packageSetBuilder.add(rootComponent.secondPackageListener);
        packageSetBuilder.addAll(rootComponent.firstPackageListenerSet);
        packageSetBuilder.addAll(rootComponent.secondPackageListenerSet);
        packageSetBuilder.add(this.pollProvider);
        packageSetBuilder.add(this.linkProvider);
        packageSetBuilder.addAll(this.dataSource);
        packageSetBuilder.add(this.trackerFactory);
        SetProvider packageSet = packageSetBuilder.build();
        this.setBuilder = packageSet;
        this.packageProvider = Providers.cached(new PackageFactory(packageSet, 0));
        this.overlayProvider = Providers.cached(new OverlayFactory(appConfig.contextModule, cacheHolder, viewFactory, appConfig.appInfoModule, 0));
        this.overlayHolder = new OverlayListenerFactory(contextHolder, this.overlayProvider, 1);
        this.rewardProvider = Providers.cached(new RewardFactory(this.signalProvider, executorSource, this.ruleProvider, 0));
        this.pingProvider = Providers.cached(new PingFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 0));
        this.reportProvider = Providers.cached(new ReportFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 0));
        // The report set merges the root report listeners with this component's reportProvider;
        // reportSource then also feeds reportHolder and streamHolder.
        SetBuilder reportSetBuilder = new SetBuilder(1, 1);
        reportSetBuilder.addAll(rootComponent.reportListenerSet);
        reportSetBuilder.add(this.reportProvider);
        SetProvider reportSet = reportSetBuilder.build();
        this.reportSet = reportSet;
        this.reportSource = Providers.cached(new ReportSourceFactory(reportSet, viewFactory, 0));
        this.reportHolder = new ReportListenerFactory(this.reportSource, 0);
        this.eventHolder = new BannerListenerFactory(this.adSessionProvider, executorSource, 1);
        this.hookProvider = Providers.cached(new HookFactory(this.networkProvider, executorSource, this.bridgeProvider, 0));
        // The hook set is the largest here at (7, 3). hookSource is built from it and is what
        // getHookListeners, createBundle and createSession return or pass on.
        SetBuilder hookSetBuilder = new SetBuilder(7, 3);
        hookSetBuilder.add(rootComponent.firstHookListener);
        hookSetBuilder.add(rootComponent.secondHookListener);
        hookSetBuilder.addAll(rootComponent.firstHookListenerSet);
        hookSetBuilder.addAll(rootComponent.secondHookListenerSet);
        hookSetBuilder.add(this.overlayHolder);
        hookSetBuilder.add(this.rewardProvider);
        hookSetBuilder.add(this.pingProvider);
        hookSetBuilder.add(this.reportHolder);
        hookSetBuilder.add(this.eventHolder);
        hookSetBuilder.addAll(this.hookProvider);
        SetProvider hookSet = hookSetBuilder.build();
        this.hookSet = hookSet;
        // hookSource reuses LoaderFactory, which loaderProvider uses with the context module and
        // variant 1; here it gets the hook set and variant 0.
        this.hookSource = Providers.cached(new LoaderFactory(hookSet, 0));
        this.loggerHolder = new LoggerListenerFactory(this.adSessionProvider, executorSource, 1);
        SetBuilder logSetBuilder = new SetBuilder(1, 1);
        logSetBuilder.addAll(rootComponent.logListenerSet);
        logSetBuilder.add(this.loggerHolder);
        SetProvider logSet = logSetBuilder.build();
        this.logSet = logSet;
        this.logProvider = Providers.cached(new LogFactory(logSet, 0));
        this.metricProvider = Providers.cached(new MetricFactory(viewFactory, appConfig.sessionConfigProvider));
        this.metricHolder = new MetricListenerFactory(this.metricProvider);
        SetBuilder metricSetBuilder = new SetBuilder(1, 1);
        metricSetBuilder.addAll(rootComponent.metricListenerSet);
        metricSetBuilder.add(this.metricHolder);
        SetProvider metricSet = metricSetBuilder.build();
        this.metricSet = metricSet;
        this.metricSource = Providers.cached(new MetricSourceFactory(metricSet, 1));
        // timerProvider is built by PrivacySetFactory from scheduler and executor, while
        // privacyFactory later uses the same class with the view module and the privacy set.
        this.timerProvider = Providers.cached(new PrivacySetFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 1));
        SetBuilder timerSetBuilder = new SetBuilder(1, 1);
        timerSetBuilder.addAll(rootComponent.timerListenerSet);
        timerSetBuilder.add(this.timerProvider);
        SetProvider timerSet = timerSetBuilder.build();
        this.timerSet = timerSet;
        this.timerSource = Providers.cached(new TimerSourceFactory(timerSet, 1));
        this.streamProvider = Providers.cached(new StreamFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 1));
        // streamHolder draws on reportSource, so the report set must be finished before the stream
        // set.
        this.streamHolder = new LoggerListenerFactory(this.reportSource, executorSource, 0);
        SetBuilder streamSetBuilder = new SetBuilder(2, 1);
        streamSetBuilder.addAll(rootComponent.streamListenerSet);
        streamSetBuilder.add(this.streamProvider);
        streamSetBuilder.add(this.streamHolder);
        SetProvider streamSet = streamSetBuilder.build();
        this.streamSet = streamSet;
        this.streamSource = Providers.cached(new StreamSourceFactory(streamSet, 0));
        // uploadProvider needs both the finished hook and stream sources; buildScopeSet reads it,
        // and consentHolder and videoSource are built from it.
        this.uploadProvider = Providers.cached(new UploadFactory(this.viewFactory, this.hookSource, this.streamSource, 0));
        this.uploadSource = Providers.cached(new MetricListenerFactory(this.eventBus, this.clientProvider, 3));
        // The upload queue reads the bundle provider, and uploadHolder wraps this queue together
        // with the event hub.
        ValueProvider uploadQueue = Providers.cached(new UploadQueueFactory(this.bundleProvider, 1));
        this.uploadQueue = uploadQueue;
        this.uploadHolder = new UploadListenerFactory(this.eventBus, uploadQueue, 1);
        this.downloadProvider = Providers.cached(new BannerFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 1));
        SetBuilder downloadSetBuilder = new SetBuilder(2, 1);
        downloadSetBuilder.addAll(rootComponent.downloadListenerSet);
        downloadSetBuilder.add(this.uploadHolder);
        downloadSetBuilder.add(this.downloadProvider);
        SetProvider downloadSet = downloadSetBuilder.build();
        this.downloadSet = downloadSet;
        this.downloadSource = Providers.cached(new BridgeFactory(downloadSet, 1));
        // The cookie set holds only the root's cookie listeners, (0, 1), with nothing added by
        // this component.
        SetBuilder cookieSetBuilder = new SetBuilder(0, 1);
        cookieSetBuilder.addAll(rootComponent.cookieListenerSet);
        SetProvider cookieSet = cookieSetBuilder.build();
        this.cookieSet = cookieSet;
        this.cookieProvider = Providers.cached(new CookieFactory(cookieSet));
        this.cookieSource = Providers.cached(new CookieSourceFactory(this.signalProvider, executorSource, this.ruleProvider, 0));
        // The token set holds only cookieSource, (1, 0), so createBundle's TokenListeners come
        // solely from signal- and rule-based cookie handling.
        SetBuilder tokenSetBuilder = new SetBuilder(1, 0);
        tokenSetBuilder.add(this.cookieSource);
        SetProvider tokenSet = tokenSetBuilder.build();
        this.tokenSet = tokenSet;
        this.tokenSource = Providers.cached(new support.SetWrapperFactory(tokenSet, 2));
        this.tokenProvider = Providers.cached(new TokenFactory(this.schedulerProvider, appConfig.taskExecutorProvider, 0));
        this.tokenHolder = new TokenListenerFactory(this.adSessionProvider, executorSource, 0);
        SetBuilder authSetBuilder = new SetBuilder(2, 1);
        authSetBuilder.addAll(rootComponent.authListenerSet);
        authSetBuilder.add(this.tokenProvider);
        authSetBuilder.add(this.tokenHolder);
        SetProvider authSet = authSetBuilder.build();
        this.authSet = authSet;
        // Auth values are built in layers: authHolder wraps the root-plus-token set, authSet2
        // holds only authProvider, and authSource combines both with the executor source and time
        // provider.
        this.authHolder = new AuthSetFactory(authSet);
        this.authProvider = Providers.cached(new UploadFactory(this.signalProvider, executorSource, this.ruleProvider, 1));
        SetBuilder authSetBuilder2 = new SetBuilder(1, 0);
        authSetBuilder2.add(this.authProvider);
        SetProvider authSet2 = authSetBuilder2.build();
        this.authSet2 = authSet2;
        this.authSource = Providers.cached(new AuthSourceFactory(this.authHolder, authSet2, executorSource, appConfig.timeProvider, 0));
        MetricListenerFactory consentHolder = new MetricListenerFactory(contextHolder, this.uploadProvider, 1);
        this.consentHolder = consentHolder;
        this.consentProvider = new ConsentListenerFactory(contextHolder, this.overlayProvider, 0);
        this.privacyHolder = new PrivacyListenerFactory(rootComponent.contextProvider, appConfig.appInfoModule, this.viewFactory, rootComponent.requestParamsModule);
        this.privacyProvider = new ReportListenerFactory(this.adSessionProvider, 1);
        // The privacy set is (8, 5): four root single listeners, consentProvider, privacyHolder,
        // uploadSource and privacyProvider via add; four root sets and consentHolder via addAll.
        SetBuilder privacySetBuilder = new SetBuilder(8, 5);
        privacySetBuilder.add(rootComponent.firstPrivacyListener);
        privacySetBuilder.addAll(rootComponent.firstPrivacyListenerSet);
        privacySetBuilder.add(rootComponent.secondPrivacyListener);
        privacySetBuilder.add(rootComponent.thirdPrivacyListener);
        privacySetBuilder.addAll(rootComponent.secondPrivacyListenerSet);
        privacySetBuilder.addAll(rootComponent.thirdPrivacyListenerSet);
        privacySetBuilder.addAll(rootComponent.fourthPrivacyListenerSet);
        privacySetBuilder.add(rootComponent.fourthPrivacyListener);
        // consentHolder is added with addAll, so its value is taken as a collection, while
        // consentProvider beside it is added as a single element.
        privacySetBuilder.addAll(consentHolder);
        privacySetBuilder.add(this.consentProvider);
        privacySetBuilder.add(this.privacyHolder);
        privacySetBuilder.add(this.uploadSource);
        privacySetBuilder.add(this.privacyProvider);
        SetProvider privacySet = privacySetBuilder.build();
        this.privacySet = privacySet;
        // privacyFactory wraps the finished privacy set and is one of the nine inputs of
        // locationFactory.
        this.privacyFactory = new PrivacySetFactory(contextHolder, privacySet);
        this.locationHolder = new LocationInfoFactory(lifecycleOwner);
        this.locationSource = new LocationSourceFactory(this.viewFactory, this.locationHolder, rootComponent.policyInfoProvider, this.sinkFactory, rootComponent.tagProvider);
        SetBuilder locationSetBuilder = new SetBuilder(1, 1);
        locationSetBuilder.addAll(rootComponent.locationListenerSet);
        locationSetBuilder.add(rootComponent.locationListener);
        SetProvider locationSet = locationSetBuilder.build();
        this.locationSet = locationSet;
        this.locationProvider = new LocationSetFactory(locationSet);
        // locationFactory must follow responseProvider, privacyFactory, locationSource,
        // locationProvider and logProvider, all of which it takes.
        this.locationFactory = new LocationLoaderFactory(this.eventFactory, this.viewFactory, this.responseProvider, this.privacyFactory, rootComponent.locationSettings, this.locationSource, this.schedulerProvider, this.locationProvider, this.logProvider);
        this.audioHolder = new AudioFactory(contextHolder);
        this.audioProvider = new AudioSinkFactory(contextHolder);
        // videoHolder needs this provider, but its eventual value comes from VideoCallbackFactory,
        // which needs videoProvider, which wraps videoHolder. Creating it empty, passing it on,
        // and binding it after videoProvider exists resolves that cycle.
        this.audioSource = new DeferredProvider();
        this.videoHolder = new VideoFactory(this.locationFactory, rootComponent.contextProvider, this.audioHolder, this.relayBuilder, cacheHolder, this.audioProvider, rootComponent.videoSettings, this.metricSource, this.audioSource, appConfig.taskExecutorProvider);
        VideoProviderFactory videoProvider = new VideoProviderFactory(this.videoHolder);
        this.videoProvider = videoProvider;
        DeferredProvider.bind(this.audioSource, new VideoCallbackFactory(rootComponent.contextProvider, rootComponent.videoConfig, rootComponent.requestParamsModule, videoProvider, appConfig.adStoreProvider));
        this.videoSource = new VideoSourceFactory(contextHolder, this.uploadProvider, 0);
        this.videoFactory = new VideoModuleFactory(appConfig.contextModule, rootComponent.requestParamsModule);
        // sceneProvider comes from the video module factory built just above, and sceneHolder
        // wraps it together with the view module.
        this.sceneProvider = Providers.cached(new SceneFactory(this.videoFactory, 1));
        this.sceneHolder = new SceneListenerFactory(contextHolder, this.sceneProvider, 0);
        this.sceneSource = Providers.cached(new SceneSourceFactory(this.networkProvider, executorSource, this.bridgeProvider, 0));
        // The scene set is (1, 3): sceneHolder via add, and the root scene set, videoSource and
        // sceneSource via addAll.
        SetBuilder sceneSetBuilder = new SetBuilder(1, 3);
        sceneSetBuilder.addAll(rootComponent.sceneListenerSet);
        sceneSetBuilder.addAll(this.videoSource);
        sceneSetBuilder.add(this.sceneHolder);
        sceneSetBuilder.addAll(this.sceneSource);
        SetProvider sceneSet = sceneSetBuilder.build();
        this.sceneSet = sceneSet;
        this.sceneFactory = Providers.cached(new SceneRouterFactory(rootComponent.contextProvider, sceneSet, viewFactory));
        // sceneRouter uses lockProvider, and sceneSource2 then combines clock with sceneRouter, so
        // the router must come first.
        this.sceneRouter = Providers.cached(new SceneRouteFactory(this.lockProvider, rootComponent.contextProvider, appConfig.appInfoModule, viewFactory, appConfig.sceneModule, 0));
        this.sceneSource2 = Providers.cached(new ClientFactory(this.clock, rootComponent.contextProvider, this.sceneRouter));
        this.sceneHolder2 = new SecondarySceneListenerFactory(contextHolder, rootComponent.sceneSettings, 0);
        SetBuilder sceneSetBuilder2 = new SetBuilder(1, 1);
        sceneSetBuilder2.addAll(rootComponent.secondarySceneListenerSet);
        sceneSetBuilder2.add(this.sceneHolder2);
        SetProvider sceneSet2 = sceneSetBuilder2.build();
        this.sceneSet2 = sceneSet2;
        // The secondary scene set is wrapped by UploadQueueFactory with variant 2, while
        // uploadQueue uses the same class over the bundle provider with variant 1.
        ValueProvider sceneProvider2 = Providers.cached(new UploadQueueFactory(sceneSet2, 2));
        this.sceneProvider2 = sceneProvider2;
        // Built last because it takes nineteen providers from across the graph, including the four
        // scene providers created just above.
        this.eventProvider = Providers.cached(new AdEventFactory(this.packageProvider, this.bundleProvider, rootComponent.eventConfigProvider, this.downloadSource, rootComponent.sharedListenersProvider, appConfig.taskExecutorProvider, this.sceneFactory, this.networkProvider, this.sceneSource2, this.sceneRouter, appConfig.webViewProvider, sceneProvider2, appConfig.sessionStoreProvider, appConfig.sessionConfigProvider, appConfig.adStoreProvider, appConfig.settingsProvider, this.timerSource, this.adProvider, this.executorProvider));
    }

    /**
     * Collects thirteen sources into a FrozenSet in a fixed order and passes the set to the view
     * module's createScopeListeners. A new set is built on each call, and the builder's argument
     * of 13 equals its thirteen add and addAll calls. Listeners built here are paired with an
     * executor: visibility and ad session use primary, overlay uses secondary, upload and the
     * context listener use tertiary.
     */
    public final ScopeListeners buildScopeSet() {
        int capacityHint = FrozenSet.capacityHint;
        FrozenSetBuilder builder = new FrozenSetBuilder(13);
        // The root's privacy listeners come first, in the same order they are added to privacySet
        // in the constructor.
        builder.add((ListenerPair) this.rootComponent.firstPrivacyListener.get());
        builder.addAll((Iterable) this.rootComponent.firstPrivacyListenerSet.get());
        builder.add((ListenerPair) this.rootComponent.secondPrivacyListener.get());
        builder.add((ListenerPair) this.rootComponent.thirdPrivacyListener.get());
        VisibilityListener visibilityListener = (VisibilityListener) this.rootComponent.visibilityListenerProvider.get();
        ListenerExecutor primaryExecutor = ListenerExecutors.primaryExecutor;
        NullChecks.checkNotNull(primaryExecutor);
        // The visibility listener is turned into a set by common.ListenerSets.create with the
        // primary executor and is then merged in with addAll.
        Set visibilityListeners = common.ListenerSets.create(visibilityListener, primaryExecutor);
        NullChecks.checkNotNull(visibilityListeners);
        builder.addAll(visibilityListeners);
        builder.addAll(this.rootComponent.adUnit.scopeListeners);
        Set emptyListeners = Collections.emptySet();
        NullChecks.checkNotNull(emptyListeners);
        builder.addAll(emptyListeners);
        builder.add((ListenerPair) this.rootComponent.fourthPrivacyListener.get());
        UploadListener uploadListener = (UploadListener) this.uploadProvider.get();
        ListenerExecutor tertiaryExecutor = ListenerExecutors.tertiaryExecutor;
        // The upload listener is paired with the tertiary executor inside a one-element set so
        // that it goes in through addAll.
        Set uploadListeners = Collections.singleton(new ListenerPair(uploadListener, tertiaryExecutor));
        NullChecks.checkNotNull(uploadListeners);
        builder.addAll(uploadListeners);
        OverlayListener overlayListener = (OverlayListener) this.overlayProvider.get();
        builder.add(new ListenerPair(overlayListener, ListenerExecutors.secondaryExecutor));
        Context context = (Context) this.rootComponent.contextProvider.get();
        AppInfo appInfo = (AppInfo) this.appConfig.appInfoHolder.appInfo;
        NullChecks.checkNotNull(appInfo);
        RequestConfig config = (RequestConfig) this.lifecycleOwner.config;
        NullChecks.checkNotNull(config);
        AdRequestParams params = this.rootComponent.requestParamsHolder.params;
        NullChecks.checkNotNull(params);
        // A new ContextListener is created on every call from the root context, the app info, the
        // request config and the root request params; the last three are null-checked before use.
        builder.add(new ListenerPair(new ContextListener(context, appInfo, config, params), tertiaryExecutor));
        // uploadSource already yields a ListenerPair, so it is added as is, unlike
        // uploadProvider's listener, which is paired here.
        builder.add((ListenerPair) this.uploadSource.get());
        AdSessionListener adSessionListener = (AdSessionListener) this.adSessionProvider.get();
        builder.add(new ListenerPair(adSessionListener, primaryExecutor));
        FrozenSet listeners = builder.build();
        return this.contextHolder.createScopeListeners(listeners);
    }

    /**
     * Returns the same hook listeners value that createBundle and createSession pass to their
     * constructors.
     */
    @Override // app.ads.AdComponent
    public final HookListeners getHookListeners() {
        return (HookListeners) this.hookSource.get();
    }

    /**
     * Returns the same response listeners value that createHttpClient places into the
     * RequestEnvironment.
     */
    @Override // app.ads.AdComponent
    public final ResponseListeners getResponseListeners() {
        return (ResponseListeners) this.responseProvider.get();
    }
}
