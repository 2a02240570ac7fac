/*
 * Manages upgrade packages for products: it writes uploaded package and image files to the local
 * file system with an MD5 digest, keeps package rows in iot_software_apk linked to an iot_software
 * row looked up by product and type, and answers paged list, detail and latest-version queries. An
 * upload runs transferToApkDto to name the file and its path, then saveFile to write it and fill
 * in the digest, then saveIotSoftwareApkOne to store a row with status "0" and no software link.
 * saveIotSoftwareApk records a package against a product, creating or updating its type "1"
 * software row, and stores the package with status "1". List and detail reads only return packages
 * that have a software link, and findLatestSoftwareApk picks the highest enabled version through
 * native SQL.
 */
package com.ai.bss.software.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.software.constant.SoftwareConstant;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.dto.UploadImageDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.model.IotSoftware;
import com.ai.bss.software.model.IotSoftwareApk;
import com.ai.bss.software.repository.IotSoftwareApkRepository;
import com.ai.bss.software.repository.IotSoftwareRepository;
import com.ai.bss.software.service.IotSoftwareApkService;
import com.ai.bss.software.service.IotSoftwareService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class IotSoftwareApkServiceImpl implements IotSoftwareApkService {

    private static final Logger log = LoggerFactory.getLogger(IotSoftwareApkServiceImpl.class);

    @Autowired
    EntityManager entityManager;

    @Autowired
    IotSoftwareApkRepository iotSoftwareApkRepository;

    @Autowired
    IotSoftwareRepository iotSoftwareRepository;

    @Autowired
    IotSoftwareService iotSoftwareService;

    @Autowired
    ResourceSpecService resourceSpecService;


    /**
     * Base address put in front of software_url when uploadSoftwareApk builds the download link.
     */
    @Value("${oss_servers:Empty}")
    private String oss_servers;


    /**
     * Base address put in front of image_url when getImageUrl builds the public image link.
     */
    @Value("${img_servers:Empty}")
    private String img_servers;

    /**
     * Directory that package files are written to; it is also the leading part of apkUrl, so the
     * stored apkUrl is the path on disk.
     */
    @Value("${oss_folder:Empty}")
    private String folder;

    /**
     * Path part of the download link; softwareUrlParam and the file name follow it.
     */
    @Value("${software_url:Empty}")
    private String software_url;


    @Value("${image_url:Empty}")
    private String image_url;

    /**
     * Directory that uploadImage writes images to, used in place of folder.
     */
    @Value("${image_folder:Empty}")
    private String imageFolder;

    @Value("${image_url:Empty}")
    private String imageUrl;

    /**
     * Query string placed between software_url and the file name, so the link carries the name as
     * the apkFileName parameter.
     */
    private String softwareUrlParam = "?apkFileName=";

    /**
     * Validates the DTO, resolves productId as a resource spec id, makes sure a type "1" software
     * row exists for that product carrying the DTO's softwareUrl, then saves a new package row
     * linked to it with a checked version and status "1". productId and softwareApkId go through
     * Long.parseLong, so non-numeric text fails with NumberFormatException rather than a
     * BaseException.
     */
    @Override
    public IotSoftwareApk saveIotSoftwareApk(IotSoftwareApkDto iotSoftwareApkDto) {
        IotSoftwareApk iotSoftwareApk = new IotSoftwareApk();
        // 检验参数是否为空
        checkUploadParamsIsNull(iotSoftwareApkDto);
        // 这里的productId即为specId
        ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(
                Long.parseLong(iotSoftwareApkDto.getProductId()));
        // A null spec stops the save before any software or package row is written.
        if (resourceSpec == null) {
            throw new BaseException("系统中不存在该productId或当期登录用户没有该产品操作权限");
        }
        // 记录iot_software记录表
        IotSoftware iotSoftware = iotSoftwareService.findByProductIdAndType(
                Long.parseLong(iotSoftwareApkDto.getProductId()),
                "1");
        // No type "1" software row for this product yet: create one carrying the spec name, so
        // list and detail views can show the product name without another spec lookup.
        if (iotSoftware == null) {
            iotSoftware = new IotSoftware();
            iotSoftware.setType("1");
            iotSoftware.setUrl(iotSoftwareApkDto.getSoftwareUrl());
            iotSoftware.setProductId(Long.parseLong(iotSoftwareApkDto.getProductId()));
            iotSoftware.setSpecName(resourceSpec.getSpecName());
            iotSoftware = iotSoftwareService.saveIotSoftware(iotSoftware);
        } else {
            // An existing row only has its URL replaced by the DTO's softwareUrl, so the most
            // recent save decides the product's link; the spec name stays as first stored.
            iotSoftware.setUrl(iotSoftwareApkDto.getSoftwareUrl());
            iotSoftware = iotSoftwareService.saveIotSoftware(iotSoftware);
        }
        // 记录iot_software_apk记录表
        iotSoftwareApk.setIotSoftware(iotSoftware);
        // CheckVersion throws on a bad version, so no package row is saved then, although the
        // software row above has already been saved.
        iotSoftwareApk.setApkVersion(CheckVersion(iotSoftwareApkDto.getApkVersion()));
        iotSoftwareApk.setApkFileMd5(iotSoftwareApkDto.getApkFileMd5());
        iotSoftwareApk.setSoftwareApkName(iotSoftwareApkDto.getSoftwareApkName());
        // The package id comes from the DTO, not from generation, so the saved row carries the id
        // the caller sent.
        iotSoftwareApk.setSoftwareApkId(Long.parseLong(iotSoftwareApkDto.getSoftwareApkId()));
        iotSoftwareApk.setApkUrl(iotSoftwareApkDto.getApkUrl());
        iotSoftwareApk.setPackageVersionDescription(iotSoftwareApkDto.getApkVersionDesc());
        iotSoftwareApk.setFileSize(iotSoftwareApkDto.getFileSize());
        // 设置版本默认启用
        iotSoftwareApk.setApkStatus("1");
        return iotSoftwareApkRepository.save(iotSoftwareApk);
    }

    /**
     * 检验版本号格式是否为如下： xx.xx.xx.xx
     */
    private String CheckVersion(String apkVersion) {
        if (StringUtils.isEmpty(apkVersion)) {
            throw new BaseException("软件版本号不能为空");
        }

        if (apkVersion.length()>62) {
            throw new BaseException("软件版本号太长");
        }
        // Each dot-separated part must parse as an int: "1.1.0" passes, while "1.a.0" and "1..0"
        // fail because "a" and "" do not parse, and a part above Integer.MAX_VALUE fails too.
        String[] apkVersionArr = apkVersion.split("\\.");
        for (int i = 0; i < apkVersionArr.length; i++) {
            try {
                Integer.parseInt(apkVersionArr[i]);
            }catch (RuntimeException e) {
                throw new BaseException("软件版本号格式不正确，正确的格式如： 1.1.0");
            }
        }
        // The input is returned as given, not normalised, so "01.1" is stored with its leading
        // zero.
        return apkVersion;
    }

    /**
     * Rejects the DTO on the first of productId, apkVersion, softwareApkName and softwareApkId
     * that is null or empty, in that order; it checks presence only, and format is left to
     * parseLong and CheckVersion.
     */
    private void checkUploadParamsIsNull(IotSoftwareApkDto iotSoftwareApkDto) {
        if (StringUtils.isEmpty(iotSoftwareApkDto.getProductId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("productId"));
        }
        if (StringUtils.isEmpty(iotSoftwareApkDto.getApkVersion())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("apkVersion"));
        }
        if (StringUtils.isEmpty(iotSoftwareApkDto.getSoftwareApkName())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("softwareApkName"));
        }
        if (StringUtils.isEmpty(iotSoftwareApkDto.getSoftwareApkId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("softwareApkId"));
        }
    }

    /**
     * Finds the software row owning the package id, takes the package out of that row's collection
     * and saves the row, rather than deleting through the package repository; an id with no owning
     * software fails with a not-exist error.
     */
    @Override
    public void deleteIotSoftwareApk(Long id) {

        IotSoftware iotSoftware = iotSoftwareService.findIotSoftwareBysoftwareApkId(id);
        if (iotSoftware == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("升级文件"));
        }
        IotSoftwareApk iotSoftwareApk = iotSoftwareApkRepository.findOne(id);

        // This method only changes the collection; whether the package row itself goes away
        // follows from how that collection is mapped on IotSoftware.
        iotSoftware.getIotSoftwareApks().remove(iotSoftwareApk);
        iotSoftwareService.saveIotSoftware(iotSoftware);
    }

    /**
     * Sets a package's status to "1", shown as 启用 in lists, or "0", shown as 停用, after checking
     * that both fields are present and that the id exists; any other status value is refused
     * before anything is saved.
     */
    @Override
    public IotSoftwareApk updateIotSoftwareApkStatus(IotSoftwareApkDto iotSoftwareApkDto) {
        if (StringUtils.isEmpty(iotSoftwareApkDto.getApkStatus())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("apkStatus"));
        }
        if (StringUtils.isEmpty(iotSoftwareApkDto.getSoftwareApkId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("softwareApkId"));
        }
        IotSoftwareApk iotSoftwareApk = iotSoftwareApkRepository.findOne(Long.parseLong(iotSoftwareApkDto.getSoftwareApkId()));
        if (iotSoftwareApk == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("softwareApkId"));
        }

        // Only "1" and "0" pass; for example "2" fails with a not-exist error for apkStatus.
        if (!StringUtils.isEmpty(iotSoftwareApkDto.getApkStatus())
                && (!"1".equals(iotSoftwareApkDto.getApkStatus())
                && !"0".equals(iotSoftwareApkDto.getApkStatus()))) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("apkStatus"));
        }

        iotSoftwareApk.setApkStatus(iotSoftwareApkDto.getApkStatus());
        return iotSoftwareApkRepository.save(iotSoftwareApk);
    }

    /**
     * 将softwareApk转化为softwareApkDTO
     *
     * @param multipartFile softwareApk
     * @return softwareApkDTO
     */
    @Override
    public IotSoftwareApkDto transferToApkDto(MultipartFile multipartFile) {
        // custom fileName = original + timeStamp
        IotSoftwareApkDto iotSoftwareApkDto = new IotSoftwareApkDto();
        // The timestamp in the name puts repeated uploads of the same file at different paths,
        // unless two uploads fall in the same millisecond.
        String fileName = getFileName(multipartFile);
        iotSoftwareApkDto.setSoftwareApkName(fileName);
        // apkUrl is the path under folder that saveFile writes to; uploadImage replaces it with a
        // path under imageFolder before saving.
        iotSoftwareApkDto.setApkUrl(folder + "/" + fileName);
        // Size in bytes, stored as text: a 2048-byte file gives "2048".
        iotSoftwareApkDto.setFileSize(multipartFile.getSize() + "");
        return iotSoftwareApkDto;
    }

    /**
     * 自定义file name
     */
    private String getFileName(MultipartFile multipartFile) {
        String fileName = multipartFile.getOriginalFilename();
        Long date = System.currentTimeMillis();
        // replace swaps every dot, not only the last: with millis 123, "app.v2.apk" becomes
        // "app123.v2123.apk", and a name with no dot such as "firmware" becomes "firmware123".
        return fileName.contains(".") ? fileName.replace(".", date + ".") : fileName + date;
    }

    /**
     * 上传软件包
     */
    @Override
    public UploadSoftwareApkDto uploadSoftwareApk(MultipartFile multipartFile) throws NoSuchAlgorithmException, SocketException {
        // 检验参数
        if (multipartFile == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("file"));
        }
        // 转化为ApkDto
        IotSoftwareApkDto iotSoftwareApkDto = transferToApkDto(multipartFile);
        // 保存文件
        saveFile(multipartFile, iotSoftwareApkDto);
        // 数据库记录
        IotSoftwareApk iotSoftwareApk = saveIotSoftwareApkOne(iotSoftwareApkDto);
        // 包装返回对象
        UploadSoftwareApkDto uploadSoftwareApkDto = new UploadSoftwareApkDto();
        // saveFile set the MD5 on the DTO before saveIotSoftwareApkOne copied it into the row, so
        // the digest returned here is that of the bytes written; the row has status "0" and no
        // software link, so list and detail queries do not return it.
        uploadSoftwareApkDto.setApkFileName(iotSoftwareApk.getSoftwareApkName());
        uploadSoftwareApkDto.setSoftwareApkId(iotSoftwareApk.getSoftwareApkId() + "");
        // The link is server, path, parameter and stored name joined together: server S, path /dl
        // and name a123.apk give S/dl?apkFileName=a123.apk.
        uploadSoftwareApkDto.setSoftwareUrl(getSoftwareUrl(iotSoftwareApk.getSoftwareApkName()));
        uploadSoftwareApkDto.setApkUrl(iotSoftwareApk.getApkUrl());
        uploadSoftwareApkDto.setApkFileMd5(iotSoftwareApk.getApkFileMd5());
        uploadSoftwareApkDto.setFileSize(iotSoftwareApk.getFileSize() + "");
        return uploadSoftwareApkDto;
    }

    /**
     * Writes an image under imageFolder and returns its public link and its disk path; unlike
     * uploadSoftwareApk, it stores no database row.
     */
    @Override
    public UploadImageDto uploadImage(MultipartFile multipartFile) throws NoSuchAlgorithmException, SocketException {

        //检验参数
        if (multipartFile == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("file"));
        }
        //将文件转化为iotSoftwareApk
        IotSoftwareApkDto iotSoftwareApkDto = transferToApkDto(multipartFile);
        // This must come before saveFile, which writes to whatever apkUrl holds, so the image
        // lands under imageFolder instead of the package folder.
        iotSoftwareApkDto.setApkUrl(imageFolder +"/"+  iotSoftwareApkDto.getSoftwareApkName());
        //保存文件
        saveFile(multipartFile,iotSoftwareApkDto);
        //包装返回值对象
        UploadImageDto uploadImageDto = new UploadImageDto();
        // The link uses the timestamped name, while imagePosition returns the path on disk.
        uploadImageDto.setImageUrl(getImageUrl(iotSoftwareApkDto.getSoftwareApkName()));
        uploadImageDto.setImagePosition(iotSoftwareApkDto.getApkUrl());
        return uploadImageDto;
    }

    private String getSoftwareUrl(String apkFileName) {
        return this.oss_servers + this.software_url + this.softwareUrlParam + apkFileName;
    }

    private String getImageUrl(String apkFileName) {
        log.info(this.img_servers +  this.image_url.replace("/**","") + "/" + apkFileName);
        return this.img_servers + this.image_url.replace("/**","") + "/" + apkFileName;
    }

    /**
     * Returns one page of packages that are linked to a software row, newest createDate first,
     * choosing one of four queries by which filters are given; the total count is written into the
     * caller's page object as a side effect.
     */
    @Override
    public List<ApkPageRespDto> findSoftwareApkList(String productId, String apkNameOrVersion, PageInfo page) {
        List<ApkPageRespDto> apkPageRespDtos = new ArrayList<>();
        List<IotSoftware> iotSoftwares = new ArrayList<>();
        List<IotSoftwareApk> iotSoftwareApks = new ArrayList<>();
        // 分页查询，按照时间降序排列
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        // Spring Data counts pages from 0, so page 0 of size 10 holds the ten newest matching
        // rows.
        Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize(), sort);
        Page<IotSoftwareApk> apkPage = null;

        String situation = justifyCondition(productId, apkNameOrVersion);
        switch (situation) {
            case SoftwareConstant.NO_PRODUCTID_NO_APKINFO:
                // 查询只有iotSoftwareId的iotSoftwareApk
                Specification specification = new Specification() {
                    @Override
                    public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {
                        // Joining iotSoftware and requiring a softwareId drops packages with no
                        // software link, such as those stored by uploadSoftwareApk.
                        Predicate p = cb.isNotNull(root.join("iotSoftware").get("softwareId"));
                        return cb.and(p);
                    }
                };
                apkPage = iotSoftwareApkRepository.findAll(specification, pageable);
                page.setTotalNumber(apkPage.getTotalElements());
                iotSoftwareApks = apkPage.getContent();
                break;
            case SoftwareConstant.NO_PRODUCTID:
                // 查询条件不需要通过productId,需要通过apkFileName或者apkVersion
                iotSoftwareApks = findApkByNameOrVersion(apkNameOrVersion, pageable, page);
                break;
            case SoftwareConstant.NO_APKINFO:
                // 该情况为通过productId查询，不需要通过apkFileName或者apkVersion
                iotSoftwares = findSoftwareByProductId(productId);
                // Only the first software row found for the product is used, whatever its type;
                // when none exists the list stays empty and the total in page is not updated.
                if (iotSoftwares.size() > 0) {
                    // The value passed here is the softwareId of that row.
                    iotSoftwareApks.addAll(findApkByProductId(iotSoftwares.get(0).getSoftwareId() + "", pageable, page));
                }
                break;
            case SoftwareConstant.BOTHHAVE:
                // 根据productId查询softwareId
                iotSoftwares = findSoftwareByProductId(productId);
                // Same lookup as above: the first software row's id narrows the name or version
                // search, and no row means an empty result with the total left as it was.
                if (iotSoftwares.size() > 0) {
                    iotSoftwareApks.addAll(findApkByProductIdAndNameOrVersion(iotSoftwares.get(0).getSoftwareId() + "", apkNameOrVersion, pageable, page));
                }

                break;
            default:
                break;
        }
        ApkPageRespDto apkPageRespDto = null;
        // 通过iotSoftwareApk获得apk的页面的实体类
        for (IotSoftwareApk iotSoftwareApk : iotSoftwareApks) {
            IotSoftware iotSoftware = iotSoftwareApk.getIotSoftware();
            // Rows with no software are skipped rather than shown with empty product fields.
            if (iotSoftware != null) {
                apkPageRespDto = new ApkPageRespDto();
            } else {
                continue;
            }
            apkPageRespDto.setSoftwareApkId(iotSoftwareApk.getSoftwareApkId() + "");
            apkPageRespDto.setSoftwareApkName(iotSoftwareApk.getSoftwareApkName());
            apkPageRespDto.setApkVersion(iotSoftwareApk.getApkVersion());
            apkPageRespDto.setCreateDate(iotSoftwareApk.getCreateDate());
            apkPageRespDto.setProductId(iotSoftware == null ? "" : iotSoftware.getProductId() + "");
            apkPageRespDto.setProductName(iotSoftware == null ? "" : iotSoftware.getSpecName() + "");
            apkPageRespDto.setApkVersionDesc(iotSoftwareApk.getPackageVersionDescription());
            apkPageRespDto.setSoftwareStatus(iotSoftwareApk.getApkStatus());
            // Status "1" displays as 启用, and anything else, including "0" or null, displays as 停用.
            apkPageRespDto.setSoftwareStatusDisplay("1".equals(iotSoftwareApk.getApkStatus()) ? "启用" : "停用");
            apkPageRespDtos.add(apkPageRespDto);
        }
        return apkPageRespDtos;
    }

    /**
     * Matches software rows on productId only, with no type filter, so the result can hold more
     * than one row, and callers take the first.
     */
    List<IotSoftware> findSoftwareByProductId(String productId) {
        Specification specification = new Specification() {
            @Override
            public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {
                Predicate p = cb.equal(root.get("productId"), productId);
                return cb.and(p);
            }
        };
        return iotSoftwareRepository.findAll(specification);
    }

    /**
     * Packages of one software row whose name or version contains the text: "1.2" matches version
     * "1.2.0", version "11.2" and name "app1.2.apk"; the total is written into page.
     */
    List<IotSoftwareApk> findApkByProductIdAndNameOrVersion(String softwareId, String apkNameOrVersion, Pageable pageable, PageInfo page) {
        Specification<IotSoftwareApk> specification = new Specification<IotSoftwareApk>() {
            @Override
            public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {
                Predicate p1 = cb.like(root.get("softwareApkName"), "%" + apkNameOrVersion + "%");
                Predicate p2 = cb.like(root.get("apkVersion"), "%" + apkNameOrVersion + "%");
                Predicate p3 = cb.equal(root.join("iotSoftware").get("softwareId"), softwareId);
                return cb.and(p3, cb.or(p1, p2));
            }
        };
        Page<IotSoftwareApk> apkPage = iotSoftwareApkRepository.findAll(specification, pageable);

        page.setTotalNumber(apkPage.getTotalElements());

        return apkPage.getContent();
    }

    /**
     * All packages of one software row, paged, with the total written into page.
     */
    List<IotSoftwareApk> findApkByProductId(String softwareId, Pageable pageable, PageInfo page) {
        Specification<IotSoftwareApk> specification = new Specification<IotSoftwareApk>() {
            @Override
            public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {

                Predicate p3 = cb.equal(root.join("iotSoftware").get("softwareId"), softwareId);
                return cb.and(p3);
            }
        };
        Page<IotSoftwareApk> apkPage = iotSoftwareApkRepository.findAll(specification, pageable);
        page.setTotalNumber(apkPage.getTotalElements());

        return apkPage.getContent();
    }

    /**
     * Callers reach this only when apkNameOrVersion is non-empty, so both like predicates are
     * added; with empty text the list would be empty, and cb.or of no predicates is false under
     * JPA, so nothing would match.
     */
    List<IotSoftwareApk> findApkByNameOrVersion(String apkNameOrVersion, Pageable pageable, PageInfo page) {
        Specification<IotSoftwareApk> specification = new Specification<IotSoftwareApk>() {
            @Override
            public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {
                List<Predicate> list = new ArrayList<Predicate>();
                if (!StringUtils.isEmpty(apkNameOrVersion)) {
                    list.add(cb.like(root.get("softwareApkName"), "%" + apkNameOrVersion + "%"));
                }
                if (!StringUtils.isEmpty(apkNameOrVersion)) {
                    list.add(cb.like(root.get("apkVersion"), "%" + apkNameOrVersion + "%"));
                }

                // (softwareApkName like ... or apkVersion like ...) and iotSoftware.softwareId is not null
                Predicate predicate = cb.isNotNull(root.join("iotSoftware").get("softwareId"));
                Predicate p[] = new Predicate[list.size()];
                return cb.and(predicate, cb.or(list.toArray(p)));
            }
        };
        Page<IotSoftwareApk> apkPage = iotSoftwareApkRepository.findAll(specification, pageable);

        page.setTotalNumber(apkPage.getTotalElements());

        return apkPage.getContent();
    }

    /**
     * 查询情况：1 无条件，2 仅productId，3 仅名称或版本，4 productId及名称或版本
     */
    private String justifyCondition(String productId, String apkNameOrVersion) {
        // Empty means null or "": productId "5" with an empty name gives NO_APKINFO, and both
        // empty give NO_PRODUCTID_NO_APKINFO.
        if (StringUtils.isEmpty(productId) && StringUtils.isEmpty(apkNameOrVersion)) {
            return SoftwareConstant.NO_PRODUCTID_NO_APKINFO;
        } else if (StringUtils.isEmpty(productId) && !StringUtils.isEmpty(apkNameOrVersion)) {
            return SoftwareConstant.NO_PRODUCTID;
        } else if (!StringUtils.isEmpty(productId) && StringUtils.isEmpty(apkNameOrVersion)) {
            return SoftwareConstant.NO_APKINFO;
        } else {
            return SoftwareConstant.BOTHHAVE;
        }
    }

    /**
     * Builds the detail DTO for one package, rejecting an empty or unknown id and a package with
     * no software link; product name, softwareUrl and customerId come from the linked software
     * row.
     */
    @Override
    public IotSoftwareApkDto findSoftwareApkById(String softwareApkId) {
        if (StringUtils.isEmpty(softwareApkId)) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("softwareApkId"));
        }

        IotSoftwareApk iotSoftwareApk = iotSoftwareApkRepository.findOne(Long.parseLong(softwareApkId));
        if (iotSoftwareApk == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("softwareApkId"));
        }

        IotSoftware iotSoftware = iotSoftwareApk.getIotSoftware();

        IotSoftwareApkDto iotSoftwareApkDto = null;
        if (iotSoftware == null) {
            throw new BaseException("该升级文件无效");

        } else {
            iotSoftwareApkDto = new IotSoftwareApkDto();
        }

        iotSoftwareApkDto.setSoftwareApkId(iotSoftwareApk.getSoftwareApkId() + "");
        iotSoftwareApkDto.setSoftwareApkName(iotSoftwareApk.getSoftwareApkName());
        iotSoftwareApkDto.setApkVersion(iotSoftwareApk.getApkVersion());
        iotSoftwareApkDto.setProductId(iotSoftware.getProductId() + "");
        iotSoftwareApkDto.setProductName(iotSoftware.getSpecName());
        iotSoftwareApkDto.setSoftwareUrl(iotSoftware.getUrl());
        iotSoftwareApkDto.setApkFileMd5(iotSoftwareApk.getApkFileMd5());
        iotSoftwareApkDto.setFileSize(iotSoftwareApk.getFileSize());
        iotSoftwareApkDto.setApkUrl(iotSoftwareApk.getApkUrl());
        iotSoftwareApkDto.setApkVersionDesc(iotSoftwareApk.getPackageVersionDescription());
        iotSoftwareApkDto.setCreateDate(iotSoftwareApk.getCreateDate());
        // A null customerId is concatenated as the text "null".
        iotSoftwareApkDto.setCustomerId(iotSoftware.getCustomerId() + "");
        iotSoftwareApkDto.setApkStatus(iotSoftwareApk.getApkStatus());
        return iotSoftwareApkDto;
    }

    /**
     * Finds the enabled package with the highest version, optionally for one product, newer than a
     * given version and of a given software type, or of type 1 when no type is given; returns null
     * when nothing matches.
     */
    @Override
    public LatestSoftwareDto findLatestSoftwareApk(SoftwareUpdateRecordDto softwareUpdateRecordDto) {
        StringBuilder sql = new StringBuilder("select a.APK_FILE_MD5 as softwareFileMd5," +
                " a.SOFTWARE_APK_NAME as softwareName," +
                " a.APK_VERSION as softwareVersion," +
                " a.SOFTWARE_APK_ID as softwareId," +
                " s.SOFTWARE_URL as softwareUrl" +
                " from iot_software_apk a left join iot_software s on a.SOFTWARE_ID = s.SOFTWARE_ID where a.SOFTWARE_STATUS = 1  ");
        // Each optional clause is appended here and its parameter is bound below under the same
        // condition, so the two checks must stay in step: binding a name that is absent from the
        // SQL, or leaving a named parameter unbound, makes the query fail.
        if (softwareUpdateRecordDto.getProductId() != null) {
            sql.append(" and s.PRODUCT_ID = :productId");
        }
        if (!StringUtils.isEmpty(softwareUpdateRecordDto.getOriginalVersion())) {
            // MariaDB's natural_sort_key compares the numbers of a version as numbers: 1.10.0 > 1.9.0
            sql.append(" and natural_sort_key(a.APK_VERSION) > natural_sort_key(:originalVersion)");
        }
        if (!StringUtils.isEmpty(softwareUpdateRecordDto.getSoftwareType())) {
            sql.append(" and s.SOFTWARE_TYPE = :softwareType");
        } else {
            // Without a type the query uses type 1, the same type that saveIotSoftwareApk gives a
            // product's software row.
            sql.append(" and s.SOFTWARE_TYPE = 1");
        }
        // Descending natural order puts the highest version first, so list.get(0) below is the
        // latest, with 1.10.0 ahead of 1.9.0.
        sql.append(" order by natural_sort_key(a.APK_VERSION) desc ");
        Query query = entityManager.createNativeQuery(sql.toString());
        // 条件值通过参数绑定传入
        if (softwareUpdateRecordDto.getProductId() != null) {
            query.setParameter("productId", softwareUpdateRecordDto.getProductId());
        }
        if (!StringUtils.isEmpty(softwareUpdateRecordDto.getOriginalVersion())) {
            query.setParameter("originalVersion", softwareUpdateRecordDto.getOriginalVersion());
        }
        if (!StringUtils.isEmpty(softwareUpdateRecordDto.getSoftwareType())) {
            query.setParameter("softwareType", softwareUpdateRecordDto.getSoftwareType());
        }
        // addScalar types every column as String, and aliasToBean fills LatestSoftwareDto through
        // setters named after the aliases, so each alias must match a property; softwareId carries
        // SOFTWARE_APK_ID.
        query.unwrap(SQLQuery.class)
                .addScalar("softwareFileMd5",StandardBasicTypes.STRING)
                .addScalar("softwareName",StandardBasicTypes.STRING)
                .addScalar("softwareVersion",StandardBasicTypes.STRING)
                .addScalar("softwareId",StandardBasicTypes.STRING)
                .addScalar("softwareUrl",StandardBasicTypes.STRING)
                .setResultTransformer(Transformers.aliasToBean(LatestSoftwareDto.class));
        List<LatestSoftwareDto> list = query.getResultList();
        // An empty result gives null, not an empty DTO.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Stores an uploaded package with only its file data and status "0", without a version or
     * software link.
     */
    private IotSoftwareApk saveIotSoftwareApkOne(IotSoftwareApkDto iotSoftwareApkDto) {
        IotSoftwareApk iotSoftwareApk = new IotSoftwareApk();

        iotSoftwareApk.setApkFileMd5(iotSoftwareApkDto.getApkFileMd5());
        iotSoftwareApk.setSoftwareApkName(iotSoftwareApkDto.getSoftwareApkName());
        iotSoftwareApk.setApkUrl(iotSoftwareApkDto.getApkUrl());
        iotSoftwareApk.setPackageVersionDescription(iotSoftwareApkDto.getApkVersionDesc());
        iotSoftwareApk.setFileSize(iotSoftwareApkDto.getFileSize());
        iotSoftwareApk.setApkStatus("0");
        return iotSoftwareApkRepository.save(iotSoftwareApk);

    }

    /**
     * 保存文件，并计算文件的MD5
     */
    void saveFile(MultipartFile multipartFile, IotSoftwareApkDto iotSoftwareApkDto) throws NoSuchAlgorithmException {
        // Reads the upload in 4096-byte chunks, writing each chunk to disk and feeding the same
        // bytes to the digest, so the MD5 matches the written file without a second read.
        byte[] buffer = new byte[4096];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        OutputStream fos = null;
        InputStream fis = null;
        try {
            // FileOutputStream creates or truncates the file at apkUrl and throws
            // FileNotFoundException, an IOException, when the directory does not exist.
            File file = new File(iotSoftwareApkDto.getApkUrl());
            fos = new FileOutputStream(file);
            fis = multipartFile.getInputStream();
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                md5.update(buffer, 0, len);
            }
            fos.flush();

        } catch (IOException e) {
            // Any read or write failure becomes a BaseException, and the DTO's MD5 is then left
            // unset.
            log.error(e.getMessage());
            throw new BaseException("保存文件失败");
        } finally {
            // Close failures are only logged, so they neither replace the BaseException above nor
            // fail a write that has already finished.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                log.error(e.getMessage());
            }
        }
        // Signum 1 makes the digest a non-negative number, and %032x pads it back to 32 hex
        // digits, so a digest whose first byte is 0x0a still starts with "0a".
        BigInteger MD5Bi = new BigInteger(1, md5.digest());
        iotSoftwareApkDto.setApkFileMd5(String.format("%032x", MD5Bi));
    }
}
