/*
 * Assembles, in one constructor, the object graph behind ad rendering. It reads sources from the
 * parent component and the constructor arguments, builds each collaborator from ones made before
 * it, and stores every result in a public field. Many collaborators are wrapped by
 * Providers.singleton, gathered into ProviderList groups, or keyed by name in maps of JavaScript
 * message handlers, measurement handlers, renderers and ad slot types. A few values are shared
 * across large parts of the graph: the PointDistance instance, rendererContext,
 * loaderBindingProvider, aggregatorProvider and timedRequestProvider. The three public methods
 * hand out the two top-level results, adSlotProvider and renderComponentProvider, and start
 * sessions through SessionImpl.
 */
package app.ads;

import app.base.PointDistance;
import app.common.CommonSignals;
import app.common.PrivacyConsent;
import app.crypto.tink.SafeParcelWriter;
import app.common.ServiceKeys;
import app.common.UrlSettings;
import app.config.ServiceConfig;
import app.extras.SignalExtras;
import app.shared.RendererDefaults;
import app.util.AppEventReader;
import app.util.FrameEvent;
import app.util.InspectorGesture;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Implements the three methods of AppComponentBase by delegating to fields the constructor fills
 * in. Every field is public, so other code can reach any intermediate collaborator directly, not
 * only through those methods.
 */
public final class AppComponent2 extends AppComponentBase {
    /**
     * A field initializer, so it runs before the constructor body. It already refers to this
     * instance when InstanceProvider.of(this.self) wraps it further down, and it is the same
     * object as this, not a copy.
     */
    public final AppComponent2 self = this;
    /**
     * The parent component. Most inputs in the constructor are read from its fields, and
     * createSession passes it on to every SessionImpl.
     */
    public final ParentComponent component;
    /**
     * Holds the constructor's state argument. The same object is also passed straight to
     * FrameEvent, RenderComponentFactory, RecursiveHelper, PermissionHolder and the app readers
     * near the end of the constructor.
     */
    public final AppContext appContext;
    /**
     * Fields from here through adComponentProvider are not final. The constructor assigns each one
     * once, but any code can replace one later, and objects already built from the old value keep
     * the reference they were given.
     */
    public Provider stateProvider;
    public StateHolder stateHolder;
    public UrlFactory urlFactory;
    public Provider defaultsProvider;
    public Provider renderSettingsProvider;
    /**
     * Wraps the scheduler argument through InstanceProvider.ofNullable, so a null scheduler is
     * accepted here. The same object is also the factory handed to the request provider.
     */
    public InstanceProvider schedulerInstance;
    public Provider requestProvider;
    public Provider resolverProvider;
    public RendererContext rendererContext;
    public Provider contextProvider;
    public Provider httpClientProvider;
    public Provider urlProvider;
    public Provider pipelineProvider;
    public Provider sessionProvider;
    public Provider sessionUrlProvider;
    public Provider cacheProvider;
    public CacheHolder cacheHolder;
    public FrameEvent frameEvent;
    public Provider pointProvider;
    public EventBridge eventBridge;
    public Provider signalsSourceProvider;
    public Provider rendererSourceProvider;
    /**
     * Two entries in insertion order, SIGNALS then RENDERER; read by serviceLocator.
     */
    public ProviderMap adSlotSources;
    public ServiceLocator serviceLocator;
    public Provider locatorProvider;
    public ProviderList signalSet;
    public Provider signalCollectorProvider;
    public ProviderList extraSignalSet;
    public Provider extraSignalProvider;
    public Provider combinedSignalProvider;
    public ParcelCacheFactory parcelCache;
    public Provider viewSourceProvider;
    public DisplayInfoFactory displayInfo;
    public DisplayStateFactory displayState;
    public DisplayConfigFactory displayConfig;
    public ViewStateFactory viewState;
    public Provider viewStateProvider;
    public ProviderList signalSources;
    public SignalAggregatorFactory signalAggregator;
    public Provider aggregatorProvider;
    public Provider loaderBindingProvider;
    public LoaderStateFactory loaderState;
    public Provider loaderTrackerProvider;
    public Provider aggregatedLoaderProvider;
    public EventHubCreator eventHubCreator;
    public MessageRouter messageRouter;
    public Provider requestTimerProvider;
    public Provider timedRequestProvider;
    public TimedRequestHolder timedRequestHolder;
    public ContextFactory contextFactory;
    public NetworkHolder networkHolder;
    public OpenerFactory openerFactory;
    public ProviderList scopeSet;
    public SettingsStore settingsStore;
    public RendererStore rendererStore;
    public LoaderTrackerFactory loaderTracker;
    public TaskHolder taskHolder;
    public Measurement measurement;
    public PipelineFactory measurementPipeline;
    public ResourceHolder resourceHolder;
    public PointFactory loaderPoint;
    public PermissionHolder schedulerPermission;
    public ConfigHolder configHolder;
    public ShareHolder shareHolder;
    public Provider shareProvider;
    public ScheduleHolder scheduleHolder;
    public TimerHolder timerHolder;
    public AppOpenHolder appOpenHolder;
    public EventHubCreator eventHub;
    public CacheHolder jsonCache;
    public PipelineFactory distancePipeline;
    public RendererHolder browserRenderer;
    public LoggerHolder installLogger;
    public Provider userAgentConsentProvider;
    public BannerHolder bannerHolder;
    public ServiceHolder serviceHolder;
    public InstanceProvider timerInstance;
    public TimerTaskFactory timerTask;
    public SignalSetFactory defaultsSignal;
    public CustomRendererFactory keyRenderer;
    public RequestListenerFactory preferencesListener;
    public InteractionFactory interaction;
    public ShareHolder contextShare;
    public PreferenceFactory preference;
    public VersionFactory version;
    public PermissionHolder contextPermission;
    public LifecycleFactory lifecycle;
    public AppStateFactory appState;
    public TopicsClient topicsClient;
    public TopicsSignalFactory topicsSignal;
    public ProviderList clientSignals;
    public Provider handlerEventProvider;
    public ClientHolder clientHolder;
    public Provider requestLocatorProvider;
    public Provider locatorEventProvider;
    public ProviderList locatorSet;
    public Provider locatorSetProvider;
    public SignalPipeline signalPipeline;
    public AdComponentFactory adComponentFactory;
    public Provider adComponentProvider;
    /**
     * Fields from here on are final, so each is assigned exactly once in the constructor and
     * cannot be swapped afterwards. Replacing one means changing the constructor.
     */
    public final Provider connectorProvider;
    public final ProviderList renderComponentSources;
    /**
     * The provider whose get() result renderComponent() returns.
     */
    public final Provider renderComponentProvider;
    public final BridgeFactory bridgeFactory;
    public final PermissionHolder measurementNpa;
    public final InspectorProvider inspectorServerData;
    public final ProviderMap measurementHandlers;
    public final ContextHolder cookieSetter;
    public final RenderInBrowser renderInBrowser;
    public final Provider contentUrlOptOutProvider;
    public final EventHubCreator contentVerticalOptOut;
    public final MeasurementConsent measurementConsent;
    public final InspectorGesture inspectorGesture;
    public final TestMode testMode;
    public final Provider privacyConsentProvider;
    public final RendererHolder topicsObservation;
    /**
     * Nine handlers keyed by JavaScript message name; passed to jsBridgeFactory together with
     * measurementHandlers.
     */
    public final ProviderMap jsHandlers;
    public final JsBridgeFactory jsBridgeFactory;
    public final AdResponseFactory adResponseFactory;
    public final Provider loaderContextProvider;
    public final Provider webViewRendererProvider;
    public final AdRendererTask adRendererTask;
    public final Provider adSelectorProvider;
    public final Provider renderCoordinatorProvider;
    /**
     * Wraps self. The same wrapper, through the local selfFactory, is given to the screen holder,
     * the third-party request, the first-party renderer, the component adapter and the custom tabs
     * renderer.
     */
    public final InstanceProvider selfInstance;
    public final ScreenHolder screenHolder;
    public final TimerProvider timerProvider;
    public final RtbRenderer rtbRenderer;
    public final ThirdPartyRequestFactory thirdPartyRequest;
    public final ThirdPartyRenderer thirdPartyRenderer;
    public final Provider webViewSetupProvider;
    public final PipelineFactory listenerPipeline;
    public final Provider firstPartySetupProvider;
    public final FirstPartyRenderer firstPartyRenderer;
    public final SessionStoreAdapter sessionStoreAdapter;
    public final ComponentAdapter componentAdapter;
    public final CustomRendererFactory customRenderer;
    public final CustomTabs customTabs;
    public final RecursiveHolder recursiveHolder;
    public final RecursiveInstance recursiveInstance;
    public final RecursiveHelper recursiveHelper;
    public final RecursiveRenderer recursiveRenderer;
    /**
     * Six renderers keyed by the exact name strings used when the map is built; a lookup with any
     * other spelling misses.
     */
    public final ProviderMap renderers;
    public final Provider rendererMapProvider;
    public final RendererSelector rendererSelector;
    public final SelectorProvider selectorProvider;
    public final AdViewHolder adViewHolder;
    public final Provider requestConnectorProvider;
    public final ProviderList adViewSet;
    public final Provider adViewSetProvider;
    /**
     * Built by InstanceProvider.ofNullable(null), so it wraps no value. It is handed to the ad
     * slot provider builder.
     */
    public final InstanceProvider emptyInstance;
    public final Tracker tracker;
    public final WebViewHelper webViewHelper;
    public final AdNetwork adNetwork;
    public final AdNetworkHolder adNetworkHolder;
    public final NetworkWrapper networkWrapper;
    public final NetworkFetcher networkFetcher;
    public final NetworkAdapterFactory networkAdapter;
    /**
     * Holds one adapter under the key "Network"; read by errorHolder.
     */
    public final NamedProviderMap networkAdapters;
    public final ObserverFactory timedObserver;
    public final Provider requestViewProvider;
    public final Provider sessionHelperProvider;
    public final Provider clockLoaderProvider;
    public final Provider requestSessionProvider;
    public final AdDomains adDomains;
    public final PermissionHolder appPermission;
    public final ResourceHolder pointResource;
    public final StatsHolder statsHolder;
    public final Provider statsResourceProvider;
    public final ProviderList statsSources;
    public final StatsWrapper statsWrapper;
    public final ErrorHolder errorHolder;
    public final Gateway gateway;
    public final GatewayHolder gatewayHolder;
    public final GatewaySignalFactory gatewaySignal;
    public final SlotGateway slotGateway;
    public final AdSlotHandler adSlotHandler;
    public final SlotCoordinator slotCoordinator;
    public final SlotDispatcher slotDispatcher;
    /**
     * The provider whose get() result renderer() returns. Its builder takes thirteen
     * collaborators, so it is assigned after all of them.
     */
    public final Provider adSlotProvider;
    public final ShareProviderFactory parcelShare;
    public final ContentOptOut appContentOptOut;
    public final RenderComponentFactory executorRenderComponent;
    public final ParcelDataFactory parcelData;
    public final AppInfoFactory appInfo;
    public final Provider parcelWriterProvider;
    public final DefaultParcelFactory parcelFactory;
    public final LoaderOptionsFactory loaderOptions;
    public final ExecutorRequestFactory executorRequest;
    public final Provider requestListenerProvider;
    public final CacheReader cacheReader;
    public final AppStateReader appStateReader;
    public final AppSettingsReader appSettingsReader;
    public final BindingFactory executorBinding;
    public final Provider requestScheduleProvider;
    public final PointFactory parcelPoint;
    public final InspectorGesture appInspectorGesture;
    public final TestMode appTestMode;
    public final AppVersionReader appVersionReader;
    public final AppFlagReader appFlagReader;
    public final Provider executorConnectorProvider;
    public final Provider locatorRendererProvider;
    public final Provider requestObserverProvider;
    public final Provider sessionPairProvider;
    public final AggregatorFactory parcelAggregator;
    public final AppIdReader appIdReader;
    public final AppConfigReader appConfigReader;
    public final Provider componentScheduleProvider;
    public final SettingsStore parcelSettings;
    public final ContextHolder appContextHolder;
    public final ProviderList parcelContextSet;
    public final Provider parcelContextProvider;
    public final EventHubCreator appEventHub;
    public final DefaultsReader defaultsReader;
    public final AppEventReader appEventReader;
    public final AppExtrasReader appExtrasReader;
    public final ProviderList extrasSet;
    public final Provider extrasPipelineProvider;
    public final AppLocaleReader appLocaleReader;
    public final AppModeReader appModeReader;

    /**
     * Builds the graph strictly top-down. Each statement reads parameters, parent-component
     * fields, static instances, locals, or fields assigned above it. Moving a statement above one
     * of its inputs would pass an unset field, which is null for the non-final ones, into a
     * constructor. Among the parameters, executorProvider, clockProvider, serviceConfig and
     * sessionStore are read in only a few places, while state, loaderProvider and safeParcelWriter
     * recur throughout.
     */
    public AppComponent2(
            ParentComponent component,
            ExecutorProvider executorProvider,
            UrlSettings urlSettings,
            ClockProvider clockProvider,
            SafeParcelWriter safeParcelWriter,
            AppContext state,
            LoaderProvider loaderProvider,
            ServiceConfig serviceConfig,
            SessionStore sessionStore,
            Scheduler scheduler,
            Timer timer)
    {
        this.component = component;
        this.appContext = state;
        // The same stateProvider is wrapped by stateHolder on the next line and later given to
        // contextFactory, so both rely on this assignment coming first.
        this.stateProvider = Providers.singleton(new StateProviderFactory(component.contextSource, component.clockSource, 5));
        this.stateHolder = new StateHolder(this.stateProvider);
        this.urlFactory = new UrlFactory(component.contextSource);
        // Shared defaults provider. It feeds render settings, pipelineProvider, defaultsSignal and
        // signalPipeline.
        this.defaultsProvider = Providers.singleton(SupplierDefaults.INSTANCE);
        ServiceKey serviceKey = ServiceKeys.DEFAULT;
        // Render settings combine the parent's context and executor sources with urlFactory and
        // defaultsProvider, so both must be assigned above. requestProvider, serviceLocator and
        // firstPartySetupProvider are all built from the result.
        this.renderSettingsProvider = Providers.singleton(new RenderSettingsFactory(component.contextSource, this.urlFactory, component.executorSource, serviceKey, this.defaultsProvider));
        // The result of InstanceProvider.ofNullable is held here as a BaseFactory. The cast on the
        // next line stores the same object as an InstanceProvider and would throw
        // ClassCastException if the object were another subtype.
        BaseFactory schedulerFactory = InstanceProvider.ofNullable(scheduler);
        this.schedulerInstance = (InstanceProvider) schedulerFactory;
        this.requestProvider = Providers.singleton(new ProviderHelper(this.renderSettingsProvider, schedulerFactory, 1));
        // One PointDistance instance, read once here, is passed to dozens of the constructors
        // below, so all of those collaborators share this single object.
        DistanceMetric distance = PointDistance.INSTANCE;
        this.resolverProvider = Providers.singleton(new ResolverFactory(this.requestProvider, distance, 3));
        // rendererContext wraps loaderProvider and is shared by many collaborators below, from the
        // http client and point factory to the slot dispatcher and the ad slot provider.
        this.rendererContext = new RendererContext(loaderProvider);
        this.contextProvider = Providers.singleton(new ContextHolder(this.rendererContext, 4));
        Scope defaultScope = Scopes.DEFAULT;
        // The http client feeds urlProvider, the signal collector, contextFactory and
        // bridgeFactory, so it has to precede all four.
        this.httpClientProvider = Providers.singleton(new HttpClientFactory(component.networkProvider, component.clockSource, this.rendererContext, this.contextProvider, defaultScope, 0));
        this.urlProvider = Providers.singleton(new UrlHolder(this.httpClientProvider, component.networkProvider));
        this.pipelineProvider = Providers.singleton(new PipelineFactory(this.defaultsProvider, 2));
        this.sessionProvider = Providers.singleton(new SessionFactory(this.pipelineProvider, component.storageProvider, component.clockSource, 2));
        // sessionUrlProvider reads both urlProvider and sessionProvider, and sessionProvider in
        // turn reads pipelineProvider. The order http client, url, pipeline, session, session url
        // is therefore required.
        this.sessionUrlProvider = Providers.singleton(new SessionFactory(this.urlProvider, distance, this.sessionProvider, 1));
        this.cacheProvider = Providers.singleton(new CacheFactory(component.cacheStoreProvider, component.settingsInstance, 1));
        // cacheProvider is shared with several later objects built from the same pair,
        // safeParcelWriter and cacheProvider: parcelCache, parcelShare, parcelData, parcelPoint,
        // parcelAggregator and parcelSettings. Each of them is a separate instance.
        this.cacheHolder = new CacheHolder(safeParcelWriter, this.cacheProvider);
        // FrameEvent is built from the state argument. It joins the render component list below
        // through addAll, not add.
        this.frameEvent = new FrameEvent(state, 3);
        this.pointProvider = Providers.singleton(new PointFactory(component.preferencesProvider, this.rendererContext, this.contextProvider, 2));
        // eventBridge depends on pointProvider from the line above and becomes one of the render
        // component sources.
        this.eventBridge = new EventBridge(this.pointProvider, distance, 3);
        this.signalsSourceProvider = Providers.singleton(ProviderWrapper.signals);
        this.rendererSourceProvider = Providers.singleton(RendererDefaults.INSTANCE);

        // Sources keyed by ad slot type.
        int mapMarker = ProviderMap.initMarker;
        // LinkedHashMap keeps insertion order, so SIGNALS precedes RENDERER when the map is
        // iterated. Each requireNonNull runs before its put and throws NullPointerException with
        // the message "provider", so a null provider stops construction instead of being stored.
        AbstractMap map = new LinkedHashMap<>(Capacities.forSize(2));
        AdSlotType signals = AdSlotType.SIGNALS;
        Objects.requireNonNull(this.signalsSourceProvider, "provider");
        map.put(signals, this.signalsSourceProvider);
        AdSlotType renderer = AdSlotType.RENDERER;
        Objects.requireNonNull(this.rendererSourceProvider, "provider");
        map.put(renderer, this.rendererSourceProvider);
        this.adSlotSources = new ProviderMap(map);

        // The service locator reads render settings together with the slot-type map just built,
        // and locatorProvider wraps it for the signal source list.
        this.serviceLocator = new ServiceLocator(this.renderSettingsProvider, this.adSlotSources);
        this.locatorProvider = Providers.singleton(new StateProviderFactory(distance, this.serviceLocator, 2));
        int listMarker = ProviderList.initMarker;
        // The two ProviderListBuilder arguments equal the number of add calls and addAll calls
        // that follow; here that is two adds and no addAll. Every builder in this constructor
        // keeps that pairing, for example 37 and 1 for the client signals, so adding or removing
        // an entry should change the matching count.
        ProviderListBuilder signalBuilder = new ProviderListBuilder(2, 0);
        signalBuilder.add(CommonSignals.INSTANCE);
        signalBuilder.add(SignalExtras.INSTANCE);
        this.signalSet = signalBuilder.build();
        // The collector combines the http client, the two-entry signalSet and the parent's request
        // queue. combinedSignalProvider then merges it with extraSignalProvider.
        this.signalCollectorProvider = Providers.singleton(new SignalCollectorFactory(this.httpClientProvider, this.signalSet, component.requestQueueProvider, 0));
        ProviderListBuilder extraSignalBuilder = new ProviderListBuilder(1, 0);
        extraSignalBuilder.add(SignalDefaults.INSTANCE);
        this.extraSignalSet = extraSignalBuilder.build();
        this.extraSignalProvider = Providers.singleton(new SignalSetFactory(this.extraSignalSet, this.pipelineProvider, 2));
        this.combinedSignalProvider = Providers.singleton(new SignalCombinerFactory(this.signalCollectorProvider, distance, this.extraSignalProvider, 3));
        this.parcelCache = new ParcelCacheFactory(safeParcelWriter, this.cacheProvider);
        this.viewSourceProvider = Providers.singleton(ProviderWrapper.views);
        // viewState chains three factories. Display info comes from the context source, display
        // state adds the display provider, and display config adds the config source.
        this.displayInfo = new DisplayInfoFactory(component.contextSource);
        this.displayState = new DisplayStateFactory(this.displayInfo, component.displayProvider);
        this.displayConfig = new DisplayConfigFactory(this.displayState, component.configSource);
        this.viewState = new ViewStateFactory(this.viewSourceProvider, this.displayConfig);
        this.viewStateProvider = Providers.singleton(new ResolverFactory(this.viewState, distance, 4));
        // Mixes both kinds of entries in call order. locatorProvider and parcelCache go in through
        // addAll, and combinedSignalProvider and viewStateProvider through add, giving two of
        // each.
        ProviderListBuilder sourceBuilder = new ProviderListBuilder(2, 2);
        sourceBuilder.addAll(this.locatorProvider);
        sourceBuilder.add(this.combinedSignalProvider);
        sourceBuilder.addAll(this.parcelCache);
        sourceBuilder.add(this.viewStateProvider);
        this.signalSources = sourceBuilder.build();
        this.signalAggregator = new SignalAggregatorFactory(this.signalSources);
        // Wraps the signal aggregator with the event logger. The result is reused by the loader
        // logger, signalPipeline, the RTB, third-party and custom renderers, selectorProvider,
        // gatewaySignal, slotDispatcher and adSlotProvider.
        this.aggregatorProvider = Providers.singleton(new AggregatorFactory(component.eventLoggerProvider, this.signalAggregator));
        // Built from loaderProvider and the context source. It is shared by loader state, both
        // loader trackers, the banner holder, interaction, the cookie setter, the render
        // coordinator, networkWrapper and several renderers below.
        this.loaderBindingProvider = Providers.singleton(new BindingFactory(loaderProvider, component.contextSource, 1));
        this.loaderState = new LoaderStateFactory(this.loaderBindingProvider);
        this.loaderTrackerProvider = Providers.singleton(new LoaderTrackerFactory(this.loaderBindingProvider, this.loaderState, 0));
        this.aggregatedLoaderProvider = Providers.singleton(new LoggerHolder(this.aggregatorProvider, this.loaderBindingProvider, 5));
        // eventHubCreator, eventHub and appEventHub are three distinct EventHubCreator instances
        // built from different inputs; only eventHubCreator reaches messageRouter.
        this.eventHubCreator = new EventHubCreator(distance, 2);
        this.messageRouter = new MessageRouter(this.eventHubCreator, component.eventLoggerProvider, 1);
        this.requestTimerProvider = Providers.singleton(new RequestTimerFactory(component.requestQueueProvider, component.clockSource, this.rendererContext, 0));
        // Reads requestTimerProvider, so the timer must be assigned first. It is reused by
        // timedRequestHolder, contextFactory, adViewHolder, timedObserver and the executor-based
        // factories near the end.
        this.timedRequestProvider = Providers.singleton(new TimedRequestFactory(component.requestQueueProvider, this.requestTimerProvider, 1));
        this.timedRequestHolder = new TimedRequestHolder(this.timedRequestProvider);
        this.contextFactory = new ContextFactory(component.contextSource, this.timedRequestHolder, component.identifierProvider, this.timedRequestProvider, this.stateProvider, this.rendererContext, this.httpClientProvider, component.consentProvider);
        this.networkHolder = new NetworkHolder(component.networkStateProvider, this.rendererContext, component.contextSource, component.installProvider);
        this.openerFactory = new OpenerFactory(component.requestQueueProvider, this.rendererContext, 2);
        // One-entry scope list holding defaultScope, shared by settingsStore and taskHolder.
        ProviderListBuilder scopeBuilder = new ProviderListBuilder(1, 0);
        scopeBuilder.add(defaultScope);
        this.scopeSet = scopeBuilder.build();
        this.settingsStore = new SettingsStore(distance, component.contextSource, this.scopeSet, 3);
        this.rendererStore = new RendererStore(component.userAgentProvider, component.infoProvider, component.queryProvider);
        // A separate LoaderTrackerFactory from the one inside loaderTrackerProvider, built from
        // the distance metric instead of loader state; only this one goes into the client signal
        // list.
        this.loaderTracker = new LoaderTrackerFactory(this.loaderBindingProvider, distance, 1);
        this.taskHolder = new TaskHolder(this.scopeSet, 2);
        this.measurement = new Measurement(loaderProvider);
        this.measurementPipeline = new PipelineFactory(this.measurement, 4);
        this.resourceHolder = new ResourceHolder(component.contextSource, 4);
        this.loaderPoint = new PointFactory(this.loaderState, this.loaderTrackerProvider, component.contextSource, 3);
        this.schedulerPermission = new PermissionHolder(this.schedulerInstance, 2);
        this.configHolder = new ConfigHolder(this.rendererContext, component.executorSource, component.clockSource);
        this.shareHolder = new ShareHolder(distance, component.contextSource, 3);
        this.shareProvider = Providers.singleton(new ShareProviderFactory(component.workerProvider, component.contextSource, distance, 0));
        this.scheduleHolder = new ScheduleHolder(this.shareProvider, distance, 5);
        this.timerHolder = new TimerHolder(component.contextSource, component.executorSource, component.queueSource);
        this.appOpenHolder = new AppOpenHolder(distance, component.contextSource, 2);
        this.eventHub = new EventHubCreator(distance, 3);
        this.jsonCache = new CacheHolder(component.jsonProvider, distance, component.contextSource, 1);
        this.distancePipeline = new PipelineFactory(distance, 3);
        this.browserRenderer = new RendererHolder(component.browserProvider, 3);
        this.installLogger = new LoggerHolder(distance, component.installProvider, 6);
        this.userAgentConsentProvider = Providers.singleton(new MeasurementConsent(component.userAgentProvider, 2));
        this.bannerHolder = new BannerHolder(component.eventLoggerProvider, defaultScope, component.webProvider, this.loaderBindingProvider, this.rendererContext, this.userAgentConsentProvider, component.userAgentProvider, component.downloadProvider);
        this.serviceHolder = new ServiceHolder(component.contextSource);
        // Same pattern as the scheduler. ofNullable accepts a null timer, the cast stores the same
        // object as timerInstance, and timerTask receives it as a BaseFactory.
        BaseFactory timerFactory = InstanceProvider.ofNullable(timer);
        this.timerInstance = (InstanceProvider) timerFactory;
        this.timerTask = new TimerTaskFactory(timerFactory, 2);
        this.defaultsSignal = new SignalSetFactory(this.defaultsProvider, this.contextProvider, 3);
        this.keyRenderer = new CustomRendererFactory(distance, component.keyProvider, this.rendererContext, defaultScope, 1);
        this.preferencesListener = new RequestListenerFactory(distance, component.preferencesProvider, 1);
        this.interaction = new InteractionFactory(component.eventLoggerProvider, defaultScope, this.loaderBindingProvider, this.rendererContext, component.settingsInstance);
        this.contextShare = new ShareHolder(distance, this.rendererContext, 4);
        this.preference = new PreferenceFactory(component.contextSource, component.installProvider, component.eventLoggerProvider, 1);
        this.version = new VersionFactory(distance, this.rendererContext, component.gmsProvider, 1);
        this.contextPermission = new PermissionHolder(component.contextSource, 1);
        this.lifecycle = new LifecycleFactory(component.contextSource, distance, this.rendererContext, component.executorSource, 1);
        this.appState = new AppStateFactory(distance, 2);
        this.topicsClient = new TopicsClient(component.contextSource);
        this.topicsSignal = new TopicsSignalFactory(component.configSource, component.contextSource, component.eventLoggerProvider, this.topicsClient, this.rendererContext);
        // Thirty-seven add calls and one addAll, for messageRouter, fill the client signal list in
        // call order. Two of the entries, networkStateProvider and sdkProvider, come straight from
        // the parent component rather than from fields of this one.
        ProviderListBuilder clientSignalBuilder = new ProviderListBuilder(37, 1);
        clientSignalBuilder.addAll(this.messageRouter);
        clientSignalBuilder.add(this.contextFactory);
        clientSignalBuilder.add(this.networkHolder);
        clientSignalBuilder.add(this.openerFactory);
        clientSignalBuilder.add(this.settingsStore);
        clientSignalBuilder.add(this.rendererStore);
        clientSignalBuilder.add(this.loaderTracker);
        clientSignalBuilder.add(this.taskHolder);
        clientSignalBuilder.add(this.measurementPipeline);
        clientSignalBuilder.add(this.resourceHolder);
        clientSignalBuilder.add(this.loaderPoint);
        clientSignalBuilder.add(this.schedulerPermission);
        clientSignalBuilder.add(this.configHolder);
        clientSignalBuilder.add(this.shareHolder);
        clientSignalBuilder.add(this.scheduleHolder);
        clientSignalBuilder.add(this.timerHolder);
        clientSignalBuilder.add(this.component.networkStateProvider);
        clientSignalBuilder.add(this.appOpenHolder);
        clientSignalBuilder.add(this.component.sdkProvider);
        clientSignalBuilder.add(this.eventHub);
        clientSignalBuilder.add(this.jsonCache);
        clientSignalBuilder.add(this.distancePipeline);
        clientSignalBuilder.add(this.browserRenderer);
        clientSignalBuilder.add(this.installLogger);
        clientSignalBuilder.add(this.bannerHolder);
        clientSignalBuilder.add(this.serviceHolder);
        clientSignalBuilder.add(this.timerTask);
        clientSignalBuilder.add(this.defaultsSignal);
        clientSignalBuilder.add(this.keyRenderer);
        clientSignalBuilder.add(this.preferencesListener);
        clientSignalBuilder.add(this.interaction);
        clientSignalBuilder.add(this.contextShare);
        clientSignalBuilder.add(this.preference);
        clientSignalBuilder.add(this.version);
        clientSignalBuilder.add(this.contextPermission);
        clientSignalBuilder.add(this.lifecycle);
        clientSignalBuilder.add(this.appState);
        clientSignalBuilder.add(this.topicsSignal);
        this.clientSignals = clientSignalBuilder.build();
        this.handlerEventProvider = Providers.singleton(new EventProvider(component.handlerProvider, 2));
        // clientHolder combines the client signal list with the handler event provider and the
        // parent's analytics provider; signalPipeline receives it.
        this.clientHolder = new ClientHolder(component.contextSource, this.clientSignals, this.handlerEventProvider, component.analyticsProvider);
        this.requestLocatorProvider = Providers.singleton(new LocatorFactory(component.requestQueueProvider, component.consentProvider, this.rendererContext, this.contextProvider, 0));
        this.locatorEventProvider = Providers.singleton(new EventProvider(this.requestLocatorProvider, 0));
        // The locator set holds only locatorEventProvider, added through addAll, which in turn
        // wraps requestLocatorProvider. locatorRendererProvider near the end also reads
        // requestLocatorProvider.
        ProviderListBuilder locatorBuilder = new ProviderListBuilder(0, 1);
        locatorBuilder.addAll(this.locatorEventProvider);
        this.locatorSet = locatorBuilder.build();
        this.locatorSetProvider = Providers.singleton(new LocatorSetFactory(this.locatorSet));
        // signalPipeline takes eleven inputs, all assigned above, and is itself read by
        // adComponentFactory and adSlotProvider. It therefore sits between the signal and loader
        // wiring and the rendering wiring.
        this.signalPipeline = new SignalPipeline(this.aggregatorProvider, component.executorSource, this.loaderState, this.urlFactory, this.loaderTrackerProvider, this.aggregatedLoaderProvider, component.configSource, this.defaultsProvider, this.clientHolder, this.rendererContext, this.locatorSetProvider);
        // Starts a chain into the render component list: adComponentFactory feeds
        // adComponentProvider, which feeds connectorProvider, the last entry of that list.
        // componentScheduleProvider near the end also reads adComponentProvider.
        this.adComponentFactory = new AdComponentFactory(component.contextSource, this.signalPipeline, this.viewSourceProvider, this.displayState, component.configSource);
        this.adComponentProvider = Providers.singleton(new ConnectorHolder(this.adComponentFactory, component.configSource, 3));
        this.connectorProvider = Providers.singleton(new ConnectorFactory(this.adComponentProvider, distance, 1));
        // Five adds and two addAll calls. stateHolder, resolverProvider, sessionUrlProvider,
        // eventBridge and connectorProvider are added, and cacheHolder and frameEvent go in
        // through addAll, in that call order.
        ProviderListBuilder renderComponentBuilder = new ProviderListBuilder(5, 2);
        renderComponentBuilder.add(this.stateHolder);
        renderComponentBuilder.add(this.resolverProvider);
        renderComponentBuilder.add(this.sessionUrlProvider);
        renderComponentBuilder.addAll(this.cacheHolder);
        renderComponentBuilder.addAll(this.frameEvent);
        renderComponentBuilder.add(this.eventBridge);
        renderComponentBuilder.add(this.connectorProvider);
        this.renderComponentSources = renderComponentBuilder.build();
        // Built from the state argument and the list above; renderComponent() returns what this
        // provider's get() yields.
        this.renderComponentProvider = Providers.singleton(new RenderComponentFactory(state, this.renderComponentSources, 1));
        // bridgeFactory is built here but first used by adSlotProvider. It is passed there
        // together with jsBridgeFactory, which is assembled from the handler maps below.
        this.bridgeFactory = new BridgeFactory(component.settingsInstance, component.contextSource, component.executorSource, this.rendererContext, defaultScope, this.handlerEventProvider, this.httpClientProvider);
        this.measurementNpa = new PermissionHolder(component.measurementSource, 0);
        this.inspectorServerData = new InspectorProvider(component.preferencesProvider, 0);

        // Measurement handlers keyed by message name.
        AbstractMap handlerMap = new LinkedHashMap<>(Capacities.forSize(2));
        // Same null guard as the slot-type map: requireNonNull throws NullPointerException with
        // the message "provider" before either put.
        Objects.requireNonNull(this.measurementNpa, "provider");
        handlerMap.put("setAppMeasurementNPA", this.measurementNpa);
        Objects.requireNonNull(this.inspectorServerData, "provider");
        handlerMap.put("setInspectorServerData", this.inspectorServerData);
        this.measurementHandlers = new ProviderMap(handlerMap);

        // The nine objects built from here down are made only to become values of the JavaScript
        // handler map. topicsObservation reuses the topicsClient built earlier for the topics
        // signal.
        this.cookieSetter = new ContextHolder(this.loaderBindingProvider, 1);
        this.renderInBrowser = new RenderInBrowser(component.browserProvider, 0);
        this.contentUrlOptOutProvider = Providers.singleton(new ContentOptOut(component.configSource, 0));
        this.contentVerticalOptOut = new EventHubCreator(component.configSource, 0);
        this.measurementConsent = new MeasurementConsent(component.contextSource, 0);
        this.inspectorGesture = new InspectorGesture(component.preferencesProvider, 3);
        this.testMode = new TestMode(component.preferencesProvider, 1);
        // Unlike the other single-instance providers here, this one is created with
        // LazyProviders.single over PrivacyConsent.INSTANCE.
        this.privacyConsentProvider = LazyProviders.single(PrivacyConsent.INSTANCE);
        this.topicsObservation = new RendererHolder(this.topicsClient, 0);

        // JavaScript handlers keyed by message name.
        ProviderMapBuilder jsHandlerBuilder = new ProviderMapBuilder(9);
        jsHandlerBuilder.put("setCookie", this.cookieSetter);
        jsHandlerBuilder.put("setRenderInBrowser", this.renderInBrowser);
        jsHandlerBuilder.put("contentUrlOptedOutSetting", this.contentUrlOptOutProvider);
        jsHandlerBuilder.put("contentVerticalOptedOutSetting", this.contentVerticalOptOut);
        jsHandlerBuilder.put("setAppMeasurementConsentConfig", this.measurementConsent);
        jsHandlerBuilder.put("setInspectorGesture", this.inspectorGesture);
        jsHandlerBuilder.put("setTestMode", this.testMode);
        jsHandlerBuilder.put("setPrivacyPreservingApiConsent", this.privacyConsentProvider);
        jsHandlerBuilder.put("invokeGetTopicsApiWithRecordObservation", this.topicsObservation);
        this.jsHandlers = jsHandlerBuilder.build();

        // Combines the two-entry measurement map and the nine-entry JavaScript map; the result is
        // one of the inputs to adSlotProvider.
        this.jsBridgeFactory = new JsBridgeFactory(this.measurementHandlers, this.jsHandlers);
        this.adResponseFactory = new AdResponseFactory(component.versionProvider, component.timeProvider, component.analyticsProvider, component.storageProvider);
        this.loaderContextProvider = Providers.singleton(new LoaderContextFactory(loaderProvider, this.contextProvider, 0));
        // The only place serviceConfig is read. The web view renderer provider it builds also
        // feeds the render coordinator, the recursive renderer, rendererSelector and
        // selectorProvider.
        this.webViewRendererProvider = Providers.singleton(new WebViewRendererFactory(serviceConfig, component.requestQueueProvider, this.adResponseFactory, this.loaderContextProvider, component.scheduleProvider, 1));
        this.adRendererTask = new AdRendererTask(loaderProvider);
        this.adSelectorProvider = Providers.singleton(AdSelectorFactory.INSTANCE);
        // The render coordinator collects nine inputs, including adRendererTask and
        // adSelectorProvider from the two lines above; rendererSelector and selectorProvider both
        // receive it.
        this.renderCoordinatorProvider = Providers.singleton(new RenderCoordinatorFactory(this.webViewRendererProvider, component.executorSource, this.timedRequestHolder, component.identifierProvider, this.loaderBindingProvider, this.adRendererTask, this.adSelectorProvider, component.requestQueueProvider, component.workerProvider));
        // Wraps self while the constructor is still running, so fields assigned after this line
        // are still unset. Objects given selfFactory below can only see those fields once
        // construction finishes.
        BaseFactory selfFactory = InstanceProvider.of(this.self);
        this.selfInstance = (InstanceProvider) selfFactory;
        this.screenHolder = new ScreenHolder(this.loaderBindingProvider, selfFactory);
        this.timerProvider = new TimerProvider(this.userAgentConsentProvider, component.userAgentProvider);
        this.rtbRenderer = new RtbRenderer(this.aggregatorProvider, component.mediationProvider, this.screenHolder, this.timerProvider);
        this.thirdPartyRequest = new ThirdPartyRequestFactory(this.loaderBindingProvider, component.executorSource, selfFactory, distance, 1);
        this.thirdPartyRenderer = new ThirdPartyRenderer(this.aggregatorProvider, component.mediationProvider, component.extrasProvider, this.thirdPartyRequest);
        this.webViewSetupProvider = Providers.singleton(new WebViewSetupFactory(component.contextSource, component.eventLoggerProvider, component.frameEvent, this.handlerEventProvider, 0));
        this.listenerPipeline = new PipelineFactory(component.listenerSource, 0);
        this.firstPartySetupProvider = Providers.singleton(new FirstPartySetupFactory(this.loaderBindingProvider, component.workerProvider, this.webViewSetupProvider, component.executorSource, component.inspectorGesture, this.renderSettingsProvider, this.listenerPipeline, component.bridgeProvider));
        this.firstPartyRenderer = new FirstPartyRenderer(this.loaderBindingProvider, component.executorSource, this.rendererContext, component.permissionProvider, selfFactory, this.firstPartySetupProvider, component.bridgeProvider);
        // sessionStore is read in two places, here and by recursiveInstance.
        this.sessionStoreAdapter = new SessionStoreAdapter(sessionStore);
        this.componentAdapter = new ComponentAdapter(selfFactory);
        this.customRenderer = new CustomRendererFactory(this.aggregatorProvider, component.mediationProvider, this.sessionStoreAdapter, this.componentAdapter, 0);
        this.customTabs = new CustomTabs(this.loaderBindingProvider, component.permissionProvider, selfFactory, component.browserProvider);
        this.recursiveHolder = new RecursiveHolder(loaderProvider);
        this.recursiveInstance = new RecursiveInstance(sessionStore);
        this.recursiveHelper = new RecursiveHelper(state);
        // The recursive renderer reuses webViewRendererProvider and loaderContextProvider, which
        // the top-level render path also uses.
        this.recursiveRenderer = new RecursiveRenderer(component.settingsInstance, this.recursiveHolder, this.recursiveInstance, this.recursiveHelper, this.webViewRendererProvider, this.loaderContextProvider);

        // Renderers keyed by renderer name.
        ProviderMapBuilder rendererBuilder = new ProviderMapBuilder(6);
        // Six puts for a builder sized six; rendererMapProvider wraps the resulting map.
        rendererBuilder.put("RtbRendererInterstitial", this.rtbRenderer);
        rendererBuilder.put("ThirdPartyRenderer", this.thirdPartyRenderer);
        rendererBuilder.put("FirstPartyRenderer", this.firstPartyRenderer);
        rendererBuilder.put("CustomRenderer", this.customRenderer);
        rendererBuilder.put("CustomTabsRenderer", this.customTabs);
        rendererBuilder.put("RecursiveRenderer", this.recursiveRenderer);
        this.renderers = rendererBuilder.build();

        // Wraps the six-entry renderer map and is handed to both rendererSelector and
        // selectorProvider.
        this.rendererMapProvider = Providers.singleton(new TaskHolder(this.renderers, 0));
        this.rendererSelector = new RendererSelector(component.eventLoggerProvider, this.rendererMapProvider, this.webViewRendererProvider, this.renderCoordinatorProvider);
        // selectorProvider takes rendererSelector from the line above as its last input, so the
        // two lines cannot be swapped.
        this.selectorProvider = new SelectorProvider(component.contextSource, this.aggregatorProvider, this.webViewRendererProvider, this.renderComponentProvider, this.renderCoordinatorProvider, component.scheduleProvider, this.rendererMapProvider, component.eventLoggerProvider, this.loaderContextProvider, this.handlerEventProvider, this.rendererSelector);
        this.adViewHolder = new AdViewHolder(this.timedRequestProvider);
        this.requestConnectorProvider = Providers.singleton(new ConnectorHolder(this.requestProvider, distance, 1));
        // Two adds: adViewHolder, built from timed requests, and requestConnectorProvider, built
        // from requestProvider. adViewSetProvider wraps the list for adSlotProvider.
        ProviderListBuilder adViewBuilder = new ProviderListBuilder(2, 0);
        adViewBuilder.add(this.adViewHolder);
        adViewBuilder.add(this.requestConnectorProvider);
        this.adViewSet = adViewBuilder.build();
        this.adViewSetProvider = Providers.singleton(new AdViewSetFactory(this.adViewSet, 0));
        // Passing null to ofNullable yields a provider holding no value; it fills the seventh
        // argument of the ad slot provider builder.
        this.emptyInstance = (InstanceProvider) InstanceProvider.ofNullable(null);
        this.tracker = new Tracker(component.contextSource);
        this.webViewHelper = new WebViewHelper(component.networkConfigSource);
        // The ad network reads webViewHelper from the line above, and webViewHelper is also given
        // to adSlotHandler. adNetwork reaches both adNetworkHolder and networkFetcher.
        this.adNetwork = new AdNetwork(component.contextSource, component.networkStateSource, this.webViewHelper, component.accountProvider, component.handlerProvider);
        this.adNetworkHolder = new AdNetworkHolder(this.tracker, this.adNetwork, component.handlerProvider, component.contextSource, component.executorSource);
        this.networkWrapper = new NetworkWrapper(this.loaderBindingProvider);
        this.networkFetcher = new NetworkFetcher(this.networkWrapper, this.adNetwork);
        this.networkAdapter = new NetworkAdapterFactory(component.contextSource, this.rendererContext, this.networkFetcher, distance, component.eventLoggerProvider, this.viewSourceProvider, this.handlerEventProvider, 0);
        // Sized for one entry, matching the single put under "Network"; the map is wrapped as a
        // NamedProviderMap for errorHolder.
        AbstractMap adapterMap = new LinkedHashMap<>(Capacities.forSize(1));
        adapterMap.put("Network", this.networkAdapter);
        this.networkAdapters = new NamedProviderMap(adapterMap);
        this.timedObserver = new ObserverFactory(this.timedRequestProvider);
        this.requestViewProvider = Providers.singleton(new AdViewHolder(this.requestProvider, distance));
        this.sessionHelperProvider = Providers.singleton(new SessionHelperFactory(component.contextSource, this.rendererContext, component.executorSource, component.configSource, component.infoProvider, component.handlerProvider));
        this.clockLoaderProvider = Providers.singleton(new LoaderFactory(clockProvider, this.sessionHelperProvider, 1));
        this.requestSessionProvider = Providers.singleton(new SessionUrlFactory(this.urlProvider, distance, this.sessionProvider, 0));
        this.adDomains = new AdDomains(this.cacheProvider);
        this.appPermission = new PermissionHolder(state, 3);
        this.pointResource = new ResourceHolder(this.pointProvider, 2);
        this.statsHolder = new StatsHolder(component.contextSource, component.jsonProvider);
        this.statsResourceProvider = Providers.singleton(new ResourceHolder(this.statsHolder, 3));
        // Six adds and two addAll calls, with adDomains and appPermission joining through addAll.
        // statsWrapper wraps the list and is shared by errorHolder and slotDispatcher.
        ProviderListBuilder statsBuilder = new ProviderListBuilder(6, 2);
        statsBuilder.add(this.timedObserver);
        statsBuilder.add(this.requestViewProvider);
        statsBuilder.add(this.clockLoaderProvider);
        statsBuilder.add(this.requestSessionProvider);
        statsBuilder.addAll(this.adDomains);
        statsBuilder.addAll(this.appPermission);
        statsBuilder.add(this.pointResource);
        statsBuilder.add(this.statsResourceProvider);
        this.statsSources = statsBuilder.build();
        this.statsWrapper = new StatsWrapper(this.statsSources);
        this.errorHolder = new ErrorHolder(this.networkAdapters, this.statsWrapper);
        // gateway, gatewayHolder and gatewaySignal form a chain ending in an input to
        // adSlotProvider, with aggregatorProvider joined at the last step.
        this.gateway = new Gateway(component.contextSource, component.eventLoggerProvider);
        this.gatewayHolder = new GatewayHolder(this.gateway);
        this.gatewaySignal = new GatewaySignalFactory(this.gatewayHolder, this.aggregatorProvider);
        this.slotGateway = new SlotGateway(component.contextSource, component.eventLoggerProvider);
        this.adSlotHandler = new AdSlotHandler(component.contextSource, component.deviceInfoSource, component.displayInfoSource, this.webViewHelper);
        // slotCoordinator pairs slotGateway with adSlotHandler. slotDispatcher then adds
        // statsWrapper, aggregatorProvider and the executor, handler and context sources.
        this.slotCoordinator = new SlotCoordinator(this.slotGateway, this.adSlotHandler);
        this.slotDispatcher = new SlotDispatcher(this.statsWrapper, this.slotCoordinator, this.aggregatorProvider, this.rendererContext, component.executorSource, component.handlerProvider, this.handlerEventProvider, component.contextSource);
        // Last step of the rendering path: thirteen collaborators built above, from bridgeFactory
        // to slotDispatcher, are passed in this order. renderer() returns this provider's get()
        // result.
        this.adSlotProvider = Providers.singleton(new AdSlotProviderBuilder(this.bridgeFactory, this.rendererContext, this.aggregatorProvider, this.jsBridgeFactory, this.selectorProvider, this.adViewSetProvider, this.emptyInstance, this.adNetworkHolder, this.signalPipeline, this.errorHolder, this.loaderContextProvider, this.gatewaySignal, this.slotDispatcher));
        // No field assigned from here on is passed to the builders of adSlotProvider or
        // renderComponentProvider. Order among these lines matters only where one uses another:
        // parcelWriterProvider before parcelFactory, the parcel context entries before their list,
        // and appExtrasReader before extrasSet.
        this.parcelShare = new ShareProviderFactory(safeParcelWriter, this.cacheProvider);
        this.appContentOptOut = new ContentOptOut(state, 2);
        // executorProvider is read here and in executorRequest, executorBinding and
        // executorConnectorProvider, each time paired with timedRequestProvider.
        this.executorRenderComponent = new RenderComponentFactory(executorProvider, this.timedRequestProvider, 0);
        this.parcelData = new ParcelDataFactory(safeParcelWriter, this.cacheProvider);
        this.appInfo = new AppInfoFactory(state, 0);
        // Built from SafeParcelWriter.DEFAULT rather than the safeParcelWriter argument;
        // parcelFactory on the next line wraps this provider.
        this.parcelWriterProvider = Providers.singleton(SafeParcelWriter.DEFAULT);
        this.parcelFactory = new DefaultParcelFactory(this.parcelWriterProvider, 0);
        this.loaderOptions = new LoaderOptionsFactory(loaderProvider);
        this.executorRequest = new ExecutorRequestFactory(executorProvider, this.timedRequestProvider, 0);
        this.requestListenerProvider = Providers.singleton(new RequestListenerFactory(this.requestProvider, distance, 0));
        this.cacheReader = new CacheReader(this.cacheProvider);
        // Several readers below take the same state object with different integer arguments, and
        // each one is its own instance.
        this.appStateReader = new AppStateReader(state, 1);
        this.appSettingsReader = new AppSettingsReader(state, 0);
        this.executorBinding = new BindingFactory(executorProvider, this.timedRequestProvider, 0);
        this.requestScheduleProvider = Providers.singleton(new ScheduleHolder(this.requestProvider, distance, 3));
        this.parcelPoint = new PointFactory(safeParcelWriter, this.cacheProvider);
        this.appInspectorGesture = new InspectorGesture(state, 4);
        this.appTestMode = new TestMode(state, 2);
        this.appVersionReader = new AppVersionReader(state, 0);
        this.appFlagReader = new AppFlagReader(state, 3);
        this.executorConnectorProvider = Providers.singleton(new ConnectorHolder(executorProvider, this.timedRequestProvider));
        this.locatorRendererProvider = Providers.singleton(new RendererHolder(this.requestLocatorProvider, 1));
        this.requestObserverProvider = Providers.singleton(new ObserverFactory(this.requestProvider, 1));
        this.sessionPairProvider = Providers.singleton(new SessionPairFactory(this.urlProvider, this.sessionProvider));
        this.parcelAggregator = new AggregatorFactory(safeParcelWriter, this.cacheProvider, 1);
        this.appIdReader = new AppIdReader(state, 0);
        this.appConfigReader = new AppConfigReader(state, 3);
        this.componentScheduleProvider = Providers.singleton(new ScheduleHolder(this.adComponentProvider, distance, 4));
        this.parcelSettings = new SettingsStore(safeParcelWriter, this.cacheProvider);
        this.appContextHolder = new ContextHolder(state, 6);
        // No add calls and two addAll calls, for parcelSettings and appContextHolder, both
        // assigned on the lines just above.
        ProviderListBuilder parcelContextBuilder = new ProviderListBuilder(0, 2);
        parcelContextBuilder.addAll(this.parcelSettings);
        parcelContextBuilder.addAll(this.appContextHolder);
        this.parcelContextSet = parcelContextBuilder.build();
        this.parcelContextProvider = Providers.singleton(new ContextHolder(this.parcelContextSet, 3));
        this.appEventHub = new EventHubCreator(state, 5);
        this.defaultsReader = new DefaultsReader();
        this.appEventReader = new AppEventReader(state, 2);
        this.appExtrasReader = new AppExtrasReader(state, 1);
        // A single addAll for appExtrasReader; extrasPipelineProvider wraps the resulting
        // one-entry list.
        ProviderListBuilder extrasBuilder = new ProviderListBuilder(0, 1);
        extrasBuilder.addAll(this.appExtrasReader);
        this.extrasSet = extrasBuilder.build();
        this.extrasPipelineProvider = Providers.singleton(new PipelineFactory(this.extrasSet, 1));
        this.appLocaleReader = new AppLocaleReader(state, 0);
        this.appModeReader = new AppModeReader(state, 0);
    }

    /**
     * Calls get() on adSlotProvider on each call and casts the result; a value of another type
     * would raise ClassCastException here.
     */
    @Override
    public final Renderer renderer() {
        return (Renderer) adSlotProvider.get();
    }

    /**
     * Same pattern over renderComponentProvider, with the result cast to RenderComponent.
     */
    @Override
    public final RenderComponent renderComponent() {
        return (RenderComponent) renderComponentProvider.get();
    }

    /**
     * Builds a new SessionImpl on every call without storing it. It passes the parent component
     * and this component as self, along with the request and options unchanged, and neither
     * argument is checked for null here.
     */
    @Override
    public final Session createSession(RenderRequest renderRequest, RenderOptions getPreload) {
        return new SessionImpl(component, self, renderRequest, getPreload);
    }
}
