package app.monitor

import com.minelin.dogathome.service.MonitorService

/** Lets the soothe player reach the running service. */
class MonitorReference(@JvmField val service: MonitorService)
