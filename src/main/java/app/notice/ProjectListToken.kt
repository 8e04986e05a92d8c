package app.notice

import com.prilaren.videoretouch.bean.project.RetouchProject
import typeinfo.TypeHolder

/**
 * Type token carrying the generic list type of saved projects, so it survives erasure.
 */
class ProjectListToken : TypeHolder<ArrayList<RetouchProject>>()
