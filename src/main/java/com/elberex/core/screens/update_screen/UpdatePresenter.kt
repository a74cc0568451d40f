/*
 * Runs the app-update screen. On showing, it registers itself as the download listener and can
 * first fetch the latest build details. The update then either opens the store link or downloads
 * the APK and starts its install. The expected size is kept in fileSize, and every progress, state
 * and download call uses it. Registration in showed and removal in hided bound when download
 * callbacks reach this presenter.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UploadUrlDto
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class UpdatePresenter @Inject constructor(
    private val tracker: AnalyticManager,
    @param:IsAppFromMarket private val isAppFromMarket: Boolean,
) : Presenter<BaseRouter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(), DownloadProgressListener {

    /**
     * These dependencies are resolved lazily from the application assembly on first use instead of
     * through the constructor.
     */
    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }
    private val rateAppService: RateAppService by lazy {
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    }
    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly
            .getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)
    }
    /**
     * Kept as one field so that registering and unregistering pass the same listener reference.
     */
    private val downloadProgressListener: DownloadProgressListener = this

    /**
     * Expected APK size. It is 0 when the arguments carry no bean or the bean has no size.
     */
    private var fileSize = 0L

    override fun viewCreated() {
        super.viewCreated()
        view.setDownloadButtonWithoutSize()
    }

    override fun showed() {
        rateAppService.onNegativeEvent()
        interactor.registerDownloadProgressListener(downloadProgressListener)
        tracker.sendAction("Обновление")
        fileSize = arguments.updateApkBean?.filesize ?: 0L

        if (arguments.requestLastBuild) {
            // Fetch the latest build info first, then replace the screen arguments with it
            interactor.getLastBuild(MainThreadEmitBuilder<UploadUrlDto>()
                .onStart {
                    view.fadeInProgress()
                }.onSuccess { dto, _ ->
                    arguments = UpdateArguments(
                        updateApkBean = UpdateApkBean().apply {
                            url = dto.url
                            filesize = dto.filesize ?: 0L
                        },
                    )

                    // This must be read again because the value taken before the request came from
                    // the old arguments.
                    fileSize = arguments.updateApkBean?.filesize ?: 0L

                    refreshUpdateFileState()
                }
                .onError {
                    // If the request fails, the update flow is ended through the event bus and the
                    // screen shows no stale build.
                    eventBus.fireEventOnUiThread(CoreEvents.FinishUpdateApplication())
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build(),
                isAppFromMarket,
                isUnitedBuild
            )
        } else {
            refreshUpdateFileState()
        }
    }

    override fun hided() {
        interactor.unregisterDownloadProgressListener(downloadProgressListener)
    }

    fun update() {
        if (interactor.isOnline()) {
            // The progress text is reset to 0 of fileSize before either branch runs.
            view.setTextOfProgressDownloadingApk(0, fileSize)

            // Store installs only open the URL. Other builds go through the install-permission and
            // network checks before downloading.
            if (isAppFromMarket) {
                router.openLink(arguments.updateApkBean?.url)
            } else {
                checkSecurity()
            }
        } else {
            view.showNoInternetWarning()
        }
    }

    fun downloadUpdate() {
        interactor.update(arguments.updateApkBean?.url, fileSize)
    }

    private fun checkSecurity() {
        // When installing apps is not allowed, the user is offered the security screen. Dismissing
        // the dialog restores the button from the current file state.
        if (!interactor.canInstallApp()) {

            view.showDialogIfUnknownSourcesError(object : OnDialogAccepted {
                override fun onAccept() {
                    router.showSecurityScreen()
                }

                override fun onDismiss() {
                    refreshUpdateFileState()
                }
            })
        } else {
            when {
                // On Wi-Fi the download starts at once. Otherwise the user must confirm first, and
                // dismissing restores the button state.
                interactor.isConnectedWifi() -> {
                    downloadUpdate()
                }
                else -> view.showDialogBeforeDownloadingApk(object : OnDialogAccepted {
                    override fun onAccept() {
                        downloadUpdate()
                    }

                    override fun onDismiss() {
                        refreshUpdateFileState()
                    }
                })
            }
        }
    }

    private fun refreshUpdateFileState() {
        // Store builds never download a file, so their view is left as it is.
        if (!isAppFromMarket) {
            val state = updateFileState()
            // An already downloaded file goes straight to install. While a download is running,
            // the button is left to the progress callbacks.
            if (state.isDownloaded) {
                view.setDefaultFieldAfterDownloading()
                router.startUpdateApk(state.filename)
            } else if (!state.isDownloading) {
                view.setDownloadButtonWithoutSize()
            }
        }
    }

    /**
     * The file state is looked up by URL and expected size, so both must be current before
     * calling.
     */
    private fun updateFileState(): UpdateFileState =
        interactor.getUpdateFileState(arguments.updateApkBean?.url, fileSize)


    override fun onStart(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        view.setTextOfProgressDownloadingApk(progress, fileSize)
    }

    override fun onComplete(downloadable: Downloadable) {
        view.setDefaultFieldAfterDownloading()
        // The installed file name is looked up again from the current URL and size, not taken from
        // the callback's downloadable.
        router.startUpdateApk(updateFileState().filename)
    }

    override fun onQueued(downloadable: Downloadable) {}

    override fun onStop(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    override fun onRemove(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        // Every download error shows the connection-lost dialog, whatever the throwable.
        view.showDialogIfConnectionIsLost()
    }

    /**
     * Callback pair for confirmation dialogs. Both uses here restore the file state on dismiss.
     */
    interface OnDialogAccepted {

        fun onAccept()

        fun onDismiss()
    }
}
